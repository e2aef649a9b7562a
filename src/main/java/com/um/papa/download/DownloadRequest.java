/*
 * Holds a download's URL and the local file path it is saved to.
 */
package com.um.papa.download;

import android.text.TextUtils;

import com.um.util.Md5Utils;

public class DownloadRequest {

    private String url;

    private String fileName;

    private String filePath;
    
    private String directory;

    public DownloadRequest(String url,String directory,String suffix,String fileName) {
        super();
        this.url = url;
        this.directory = directory;
        this.fileName = fileName;
        // A non-empty suffix gives directory + suffix + fileName; otherwise the MD5 of the URL
        // takes its place. For example, "/d/" with fileName ".mp3" gives "/d/" + md5(url) +
        // ".mp3". The directory is joined as is, so it must end with a separator.
        if(!TextUtils.isEmpty(suffix)){
            filePath = directory + suffix + fileName;
        }else if(fileName != null){
            filePath = directory + Md5Utils.md5(url) + fileName;
        }else{
            filePath = directory + Md5Utils.md5(url);
        }
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

}
