/*
 * Fetches a web page's HTML on a background queue, turns it into a preview value, and shows a link
 * card inside a chat message. loadLink registers a callback for a URL and starts a fetch;
 * fetchLink first tries the value stored under that URL in chat settings, otherwise downloads
 * about the first 25 KiB through downloadPageHtml. The charset for decoding comes from the
 * Content-Type header or, failing that, from a meta tag found by readCharset and parseMetaCharset.
 * The result is stored in loadedLinks on the main thread, and each callback queued for that URL is
 * told once and then dropped.
 */
package com.dorlavo.im.http;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.f.sync.ChatSettingManager;
import com.alsara.corefeatures.model.base.CachedValue;
import com.alsara.corefeatures.util.HtmlPreviewParser;
import com.alsara.lib.behind.client.util.StringUtils;
import com.alsara.lib.behind.client.util.ValueConsumer;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.LinkView;
import com.dorlavo.im.chat.longpress.ChatMenuBuilder;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.utils.FormatUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinkPreviewLoader {

	/**
	 * Looked up by fetchLinkAsync to decide whether to post a fetch, and cleared per URL when that
	 * fetch finishes.
	 */
	private Map<String, Object> loadingKeys = new HashMap<String, Object>();
	/**
	 * Pending consumers per URL; filled by addCallback on the caller's thread and drained on the
	 * main thread once that URL's fetch completes.
	 */
	private Map<String, List<ValueConsumer<DownloadTarget>>> callbacks = new HashMap<String, List<ValueConsumer<DownloadTarget>>>();
	
	/**
	 * Last fetch result per URL, written on the main thread; the stored value can be null when
	 * nothing was found or parsed.
	 */
	private Map<String, CachedValue> loadedLinks = new HashMap<String, CachedValue>();
	
	public static LinkPreviewLoader getInstance(){
		return InstanceHolder.INSTANCE;
	}
	
	/**
	 * The callback must be registered before the fetch starts so the completion runnable finds it
	 * in the callbacks map.
	 */
	public void loadLink(final String url, final ValueConsumer<DownloadTarget> callback) {
		this.addCallback(url, callback);
		this.fetchLinkAsync(url);
	}
	
	/**
	 * Returns null both for a URL never fetched and for one whose fetch produced no value.
	 */
	public CachedValue getLink(final String url) {
		return this.loadedLinks.get(url);
	}
	
	private void fetchLinkAsync(final String url) {
		if (!this.loadingKeys.containsKey(url)) {
			ChatCacheManager.getInstance().post(new Runnable() {
				@Override
				public void run(){
					final CachedValue value = fetchLink(url);
					ThreadUtils.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							// Runs on the main thread so the maps and the consumers are touched
							// from the UI thread after the network work is done.
							loadingKeys.remove(url);
							loadedLinks.put(url, value);
							if (callbacks.containsKey(url)){
								for(ValueConsumer<DownloadTarget> consumer : callbacks.get(url)){
									consumer.accept(new DownloadTarget(url, value));
								}
								// Each consumer is notified once; a later loadLink for the same
								// URL starts a new list and a new fetch.
								callbacks.remove(url);
							}
						}
					});
				}
			});
		}
	}
	
	private CachedValue fetchLink(String url) {
		// 其它线程运行
		CachedValue value = ChatSettingManager.getInstance().getSetting(url).orNull();
		// A stored value is reused unless it is missing, expired, or has an empty value; otherwise
		// the page is downloaded and parsed again.
		if (value == null || value.isExpired()
				|| StringUtils.isEmpty(value.getValue())) {
			String pageValue = downloadPageHtml(url, 0);
			value = HtmlPreviewParser.parse(pageValue);
			
			// Only non-empty parse results are written back, so a failed fetch leaves nothing
			// stored and is retried next time.
			if (value != null && !StringUtils.isEmpty(value.getValue())){
				ChatSettingManager.getInstance().setSetting(url, value);
			}
		}
		return value;
	}
	

	
	/**
	 * description：下载网页HTML文本内容 
	 * @param connUrl
	 * @param time	请求次数
	 */
	public String downloadPageHtml(String connUrl, int time) {
		// Stays empty for statuses other than 200, 206 and the redirects, so those pages yield an
		// empty string.
		String result = "";

		HttpURLConnection conn = null;
		InputStream inputStream = null;
		BufferedReader reader = null;
		ByteArrayOutputStream baos = null;
		
		try {		
			baos = new ByteArrayOutputStream();		
			URL url = new URL(connUrl);
			conn = (HttpURLConnection) url.openConnection();

			// Asks for bytes 0 through 25600, so servers that honor Range answer 206 with a
			// truncated page, which is accepted below.
			conn.setRequestProperty("Range", "bytes=" + 0 + "-" + 25 * 1024);	// range to 25k
			conn.setRequestProperty("Content-Type", "text/html");
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(5000);
			conn.setRequestProperty("User-Agent","Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_5_8; en-US) AppleWebKit/532.5 (KHTML, like Gecko) Chrome/4.0.249.0 Safari/532.5");
			int errorCode = conn.getResponseCode();
			if (errorCode != HttpURLConnection.HTTP_OK
					&& (errorCode == HttpURLConnection.HTTP_MOVED_TEMP
						|| errorCode == HttpURLConnection.HTTP_MOVED_PERM
						|| errorCode == HttpURLConnection.HTTP_SEE_OTHER)) { 
				// Starting from time 0, up to six redirects are followed; a seventh, seen by the
				// call with time 6, returns an empty string.
				if (time > 5) {
					return "";
				}
				String newUrl = conn.getHeaderField("Location");
				return downloadPageHtml(newUrl, time + 1);
			} else if (errorCode == HttpURLConnection.HTTP_OK
					|| errorCode == HttpURLConnection.HTTP_PARTIAL) {
				String contentType = conn.getContentType();	// text/html; charset=gb2312	
				
				inputStream = conn.getInputStream();
				// When the header has no charset, this call buffers the body into baos and closes
				// inputStream, so the page must afterwards be read from baos.
				String charset = readCharset(contentType, inputStream, baos);	// gb2312
				// Example: the header "text/html; charset=gb2312" gives gb2312; no header charset
				// and no meta charset falls back to utf-8.
				String encoding = charset!=null ? charset:"utf-8";
				
				reader = openReader(encoding, baos, inputStream);
				
				StringBuilder sb = new StringBuilder("");
				String line = "";
				int num = 0;	
				// The check runs before each line, so reading stops after the first line that
				// pushes the byte count past 25600; line bytes use the platform default charset.
				while ((line = reader.readLine()) != null && num<= 25 * 1024) {	
					num += line.getBytes().length;
					// Lines are joined without separators, so line breaks in the page are dropped.
					sb.append(line);
				}
				result = sb.toString();		
			
			}

		} catch (Exception e) {
			// Any failure returns this message text instead of HTML, and fetchLink hands it to the
			// parser like page content.
			result = "Fail to establish http connection!" + e.toString();
		}finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (reader != null) {
					reader.close();
				}
				if (baos != null) {
					baos.close();
				}
			} catch (IOException ioe) {
				System.out.println("LinkUrlLoad IOException: " + ioe.getMessage());
			}
		}
		return result;
	}
	
	
    private String readCharset(String contentType, InputStream inputStream, ByteArrayOutputStream baos) {
    	String charset = null;
        if (contentType.contains("charset=")) {
            // Example: "text/html; charset=gb2312" gives "gb2312 ..." after the marker, then
            // cutting at ';' and at the first space leaves "gb2312".
            charset = contentType.substring(contentType.indexOf("charset=") + "charset=".length());
            int trimIndex = charset.indexOf(";");
            if (trimIndex > -1)
            {
                charset = charset.substring(0, trimIndex);
            }
            trimIndex = charset.indexOf(" ");
            if (trimIndex > -1)
            {
                charset = charset.substring(0, trimIndex);
            }
        } else {
            // check the html meta charset
        	byte[] temp = new byte[1024];
            int size = 0;
            int charsetNum =0;	
            try {
                // Buffers the body in 1024-byte chunks until the stream ends or more than 25600
                // bytes have been read, so baos can hold up to one chunk past that limit.
                while ((size = inputStream.read(temp)) > -1 && charsetNum<= 25 * 1024) {
                    baos.write(temp, 0, size); 
                    charsetNum += size;
                }	// After reading, the InputStream should be closed in the finally block.
                baos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }

            BufferedReader br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(baos.toByteArray())));
            String line = "", content = "";
            int num = 0;
            try {
                // Only about the first 1024 bytes of the buffered page are scanned for a meta tag,
                // decoded with the platform default charset.
                while ((line = br.readLine()) != null && num<1024) {
                    content += line;
                    num += line.getBytes().length;
                }
                charset = parseMetaCharset(content);
            } catch (IOException e) {
                e.printStackTrace();
            }
            finally {
                try {
                	inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return charset;
    }

    
	/**
	 * Reads from the buffered bytes when readCharset filled baos, otherwise from the live stream;
	 * the reader is null if the charset name is not supported.
	 */
	BufferedReader openReader(String charset, ByteArrayOutputStream baos,
			InputStream inputStream) {
		ByteArrayInputStream isr = null;
		BufferedReader reader = null;

		try {
			if (baos != null && baos.size() > 0) {
				isr = new ByteArrayInputStream(baos.toByteArray());
				reader = new BufferedReader(new InputStreamReader(isr, charset));
			} else {
				reader = new BufferedReader(new InputStreamReader(inputStream,
						charset), 25 * 1024);
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} finally {
			if (isr != null) {
				try {
					// Closing a ByteArrayInputStream has no effect, so the returned reader can
					// still read the buffered bytes.
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return reader;
	}
    
    private String parseMetaCharset(String str) {
    	String charset = null;
    	// Only the lowercase text "<meta" is searched; each pass drops the text up to the current
    	// tag's '>' so the next meta tag is found.
    	while ((str.indexOf("<meta")) > -1) {
            int metaIndex = str.indexOf("<meta");
            int metaEndIndex = str.substring(metaIndex).indexOf(">");
            if ((metaIndex > -1) && (metaEndIndex > -1)) {
                String meta = str.substring(metaIndex, metaIndex + metaEndIndex).toLowerCase();
                str = str.substring(metaIndex + metaEndIndex + 1); // update the text
                int charsetIndex = meta.indexOf("charset");
                if (charsetIndex > -1) {
                    // Example: meta charset="utf-8" leaves ="utf-8" after the word charset, and
                    // removing '=', '/', quotes and spaces gives utf-8; a content attribute ending
                    // in charset=gb2312 gives gb2312.
                    charset = meta.substring(charsetIndex + "charset".length(), metaEndIndex).replace("=", "").replace("/", "").replace("\"", "").replace("'", "").replace(" ", "");
                    break;
                }
            } else {
                // unterminated meta tag, nothing more to parse
                break;
            }
        }
		return charset;
	}
    
	/**
	 * Pending consumers are dropped and never notified, but fetches already posted still complete
	 * and fill loadedLinks.
	 */
	public void clearCallbacks(){
		this.callbacks.clear();
	}
	
	private void addCallback(String url, ValueConsumer<DownloadTarget> callback) {
		List<ValueConsumer<DownloadTarget>> cbs = this.callbacks.get(url);
		if (cbs != null) {
			for(ValueConsumer<DownloadTarget> cb : cbs){
				// Compared by identity, so registering the same consumer object twice for one URL
				// adds it only once.
				if (cb == callback) {
					return;
				}
			}
			cbs.add(callback);
		} else {
			cbs = new ArrayList<ValueConsumer<DownloadTarget>>();
			this.callbacks.put(url, cbs);
			cbs.add(callback);
		}
	} 
	
	
	public void bindLinkView(Context context, ChatMessage message, ChatMessageViewHolder holder,
			ViewGroup mainView, LinkView.LinkCallback linkCallBack) {
		// A holder bound earlier is hidden and reset to an empty URL first, so a message without a
		// link shows no stale card.
		if (holder.linkView != null) {
			holder.linkView.setVisibility(View.GONE);
			holder.linkView.setUrlWithCallback("", linkCallBack);
		}
		if (holder.content == null || StringUtils.isEmpty(holder.content.getFirstLinkUrl())) {
			return;
		}
		showLinkView(holder.content.getFirstLinkUrl(), context, message, holder,
				mainView, linkCallBack);
	}
	
	private void showLinkView(String firstLinkUrl, Context context, ChatMessage message, final ChatMessageViewHolder holder,
			final ViewGroup mainView, LinkView.LinkCallback linkCallBack) {
		
		// Link cards are shown only for URLs that FormatUtil.isDocumentFile accepts.
		if(!FormatUtil.isDocumentFile(firstLinkUrl)){
			return;
		}
		
		// The LinkView is created once per holder and reused on later binds; each message
		// direction currently gets the same theme color.
		if (holder.linkView == null) {
			switch (message.getMessageFrom()) {
			case MESSAGE_GROUP_FROM:
			case MESSAGE_SECURED_FROM:
			case MESSAGE_FROM: {
				holder.linkView = new LinkView(context, R.color.common_main_theme);
				break;
			}
			case MESSAGE_TO:
			case MESSAGE_GROUP_TO:
			case MESSAGE_SECURED_TO: {
				holder.linkView = new LinkView(context, R.color.common_main_theme);
				break;
			}
			default:
				holder.linkView = new LinkView(context, R.color.common_main_theme);
				break;
			}
			holder.linkView.setVisibility(View.GONE);
			
			// Adding to the view tree happens on the main thread, directly or via a posted
			// runnable; the parent check keeps it from being added twice to mainView.
			if(ThreadUtils.isMainThread()){
				if (holder.linkView.getParent() == null || holder.linkView.getParent() != mainView) {
					mainView.addView(holder.linkView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}
			}else{
				ThreadUtils.runOnMainThread(new Runnable() {
				    @Override
				    public void run() {
						if (holder.linkView.getParent() == null || holder.linkView.getParent() != mainView) {
							mainView.addView(holder.linkView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						}
				    }
				});
			}

			tagView(holder.linkView);
		}
		holder.linkView.setUrlWithCallback(firstLinkUrl, linkCallBack);
	}
	
	private void tagView(View v) {
		if (v != null){
			// Sets the string "true" under the tag id from ChatMenuBuilder.getPopupMenuViewId().
			v.setTag(ChatMenuBuilder.getPopupMenuViewId(), String.valueOf(true));
		}
	}
	
	/**
	 * The instance is created on the first getInstance call, when this holder class is
	 * initialized, and the JVM initializes a class only once.
	 */
	private static class InstanceHolder {
        private static final LinkPreviewLoader INSTANCE = new LinkPreviewLoader();
    }
	
	
}
