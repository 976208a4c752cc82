/*
 * Shows a list of banks read from a language-specific JSON asset and returns the tapped entry to
 * the caller. onCreate binds the list view to an adapter over bankList, then loadBanks reads and
 * parses the asset and appends the items. When the adapter reports a tap, onClick returns that
 * item as RESULT_OK under "bankname", the key BankCardPutForwardActivity reads for REQUEST_BANK.
 */
package com.dorlavo.im.setting.wallet;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.widget.ListView;

import com.lanvevo.wallet.response.BillListData;
import com.lanvevo.f.o.a.b.d.wallet.BankListParser;
import com.alsara.lib.behind.client.datamodel.enums.Language;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.setting.wallet.adapter.BankNameAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class BankNameActivity extends ShanLiaoActivityWithBack implements BankNameAdapter.OnBankClickListener{
	private ListView bankListView;
	private List<BillListData.BillItem> bankList;
	private BankNameAdapter bankAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_name);
		setShanliaoTitle(R.string.bank_name);
		unregisterReceivers();
		restoreFragmentState();
	}
	
	private void unregisterReceivers() {
		bankListView = (ListView)findViewById(R.id.lv_bank_name);
		bankList = new ArrayList<>();
		bankAdapter = new BankNameAdapter(this,bankList);
		bankAdapter.setOnBankClickListener(this);
		bankListView.setAdapter(bankAdapter);
	}
	
	private void restoreFragmentState() {
	    loadBanks();
	}
	
	/**
	 * A parse error is only logged, which leaves the list empty.
	 */
	private void loadBanks() {
		try {
            BillListData data = BankListParser.parseBankList(readBankJson());
            bankList.addAll(data.getItems());
			bankAdapter.notifyDataSetChanged();
		} catch (BankJsonException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * English and Traditional Chinese each have their own asset, and any other language uses
	 * bankInfo.json; lines are joined without separators.
	 */
	private String readBankJson(){
		StringBuilder sb = new StringBuilder();
		try{
			AssetManager assetManager = getAssets();
			BufferedReader bf;
			if (LanguagePrefs.getResolvedLanguage() == Language.ENGLISH) {
				bf = new BufferedReader(new InputStreamReader(
						assetManager.open("bankInfo_en.json")));
			} else if (LanguagePrefs.getResolvedLanguage() == Language.TRADITIONAL_CHINESE) {
				bf = new BufferedReader(new InputStreamReader(
						assetManager.open("bankInfo_tw.json")));
			} else {
				bf = new BufferedReader(new InputStreamReader(
						assetManager.open("bankInfo.json")));
			}
		    String line = "";
		    while((line=bf.readLine())!=null){
		     sb.append(line);
		    }
		   }catch(IOException e){
		    e.printStackTrace();
		   }
		return sb.toString();
	}

	@Override
	public void onClick(int position) {
		Intent intent = new Intent();
		intent.putExtra("bankname", bankList.get(position));
		setResult(Activity.RESULT_OK, intent);
		// The slide animation is applied after the finish request.
		finishIfNotFinishing();
		overridePendingTransition(R.anim.slide_in_left_50percent, R.anim.slide_out_right);
	}
}
