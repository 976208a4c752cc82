/*
 * Describes the file centers used for uploading and for downloading. Each FileCenter has an id and
 * a list of FileServer host and port pairs, and the outer class keeps separate lists of centers
 * for upload and for download. All three classes hold only final fields that are set in their
 * constructors, and each prints its contents through toString.
 */
package com.alsara.lib.behind.client.api.model.info;

import com.google.common.collect.ImmutableList;

public class FileCenterInfoData {

  private final ImmutableList<FileCenter> uploadCenters;
  private final ImmutableList<FileCenter> downloadCenters;


  public static class FileServer {
    private final String host;
    /**
     * The port is kept as the string that was given and is never parsed into a number.
     */
    private final String port;

    public FileServer(String host, String port) {
      this.host = host;
      this.port = port;
    }

    public String getHost() {
      return host;
    }

    public String getPort() {
      return port;
    }

    @Override
    public String toString() {
      return "FileServer{" +
        "host='" + host + '\'' +
        ", port='" + port + '\'' +
        '}';
    }
  }

  public static class FileCenter {
    private final String centerId;
    private final ImmutableList<FileServer> fileServers;

    public FileCenter(String centerId, ImmutableList<FileServer> fileServers) {
      this.centerId = centerId;
      this.fileServers = fileServers;
    }

    public String getCenterId() {
      return centerId;
    }

    public ImmutableList<FileServer> getFileServers() {
      return fileServers;
    }

    @Override
    public String toString() {
      // The printed labels differ from the field names: centerId prints as fileCenterId and
      // fileServers as fileServerList.
      return "FileCenter{" +
        "fileCenterId='" + centerId + '\'' +
        ", fileServerList=" + fileServers +
        '}';
    }
  }

  public FileCenterInfoData(ImmutableList<FileCenter> uploadCenters, ImmutableList<FileCenter> downloadCenters) {
    this.uploadCenters = uploadCenters;
    this.downloadCenters = downloadCenters;
  }

  public ImmutableList<FileCenter> getUploadCenters() {
    return uploadCenters;
  }

  public ImmutableList<FileCenter> getDownloadCenters() {
    return downloadCenters;
  }

  @Override
  public String toString() {
    // The two lists print under the labels uploadFileCenterList and downloadFileCenterList, and
    // each center in them prints through FileCenter.toString.
    return "FileCenterInfoData{" +
      "uploadFileCenterList=" + uploadCenters +
      ", downloadFileCenterList=" + downloadCenters +
      '}';
  }
}
