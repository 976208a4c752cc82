/*
 * Prepares a V8 runtime for each script run by defining a global scriptSrc URL and then running
 * default scripts. beforeExecute builds that URL and calls initDefault, which gathers files from
 * the worker, api and android folders under the defaults path and runs each in list order.
 */
package com.jalvivo.mh.webapps.server.worker;

import com.eclipsesource.v8.V8;
import com.jalvivo.mh.webapps.Plugin.ScriptLifecycleListener;
import com.jalvivo.mh.webapps.WebViewFragment;
import com.jalvivo.mh.webapps.server.runtime.V8BaseRuntime;
import com.jalvivo.mh.webapps.utils.Logger;
import com.jalvivo.mh.webapps.utils.ResourcesLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Worker extends V8BaseRuntime implements ScriptLifecycleListener {

    public Worker(WebViewFragment fragment) {
        super(fragment);
    }

    @Override
    public void afterExecute(File file) {

    }

    @Override
    public void beforeExecute(File file) {
        String scriptUrl = "http://" + ResourcesLoader.WORK_HOST + file.getAbsolutePath().replace(webViewFragment.getWorkPath(), "");
        Logger.e("beforeExecute", scriptUrl);
        // escape so the path cannot break out of the JS string literal
        String escapedUrl = scriptUrl.replace("\\", "\\\\").replace("'", "\\'");
        // scriptSrc is defined before initDefault, so it already exists when the default scripts
        // run.
        runtime.executeScript("var scriptSrc ='" + escapedUrl + "'");
        initDefault();
    }

    @Override
    public void onReady(V8 runtime) {

    }

    /**
     * 执行默认script
     */
    public void initDefault() {

        File rootFile = new File(webViewFragment.getDefaultsPath());
        List<File> files=new ArrayList<>();
        if(rootFile.exists()){
            String rootRath = rootFile.getAbsolutePath();
            File workRootFile=new File(rootRath + "/worker");
            if(workRootFile.exists()){
                List<File> arrayList= Arrays.asList(workRootFile.listFiles());
                for (File file:arrayList){
                    // Only names containing "begin" or "end" are kept, in listing order; a name
                    // containing both is added once.
                    if(file.getName().contains("begin")){
                        files.add(file);
                    }else if(file.getName().contains("end")){
                        files.add(file);
                    }
                }
            }
            File workScriptFile=new File(rootRath + "/api");
            if(workScriptFile.exists()){
                List<File> arrayList= Arrays.asList(workScriptFile.listFiles());
                // Inserting at size-1 puts these before the last entry, so [begin, end] becomes
                // [begin, api..., end]; on an empty list the index is 0.
                files.addAll(Math.max(files.size()-1,0),arrayList);
            }
            File spiderScriptFile =new File(rootRath + "/android");
            if(spiderScriptFile.exists()){
                List<File> arrayList= Arrays.asList(spiderScriptFile.listFiles());
                // The same rule puts android files after the api files, still before the last
                // entry.
                files.addAll(Math.max(files.size()-1,0),arrayList);
            }
        }
        Logger.e(files.toString());
        for (File file : files) {
            executeFromPath(file.getAbsolutePath());
        }
    }


    public interface MessageCallBack {
        void onMessage(Map data);
    }
}
