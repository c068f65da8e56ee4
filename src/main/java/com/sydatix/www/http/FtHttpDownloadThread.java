/*
 * Runs one download on a worker thread: run() packs the URL, cache directory, cache file name and
 * callback into a DownloadModel and passes it to FtHttpConnection.getConnection().downLoadFromUrl.
 * The callback is read when run() executes, so a callback set through the setter before then is
 * the one used.
 */
package com.sydatix.www.http;

public class FtHttpDownloadThread implements Runnable {
	
	private String downLoadUrl;
	private IFtHttpCallBack mIFtHttpCallBack;
	private String cacheDirPath;
	private String cacheFileName;
	
	public FtHttpDownloadThread(String downLoadUrl,String cacheDirPath,String cacheFileName,IFtHttpCallBack mIFtHttpCallBack) {
		this.downLoadUrl = downLoadUrl;
		this.mIFtHttpCallBack = mIFtHttpCallBack;
		this.cacheDirPath = cacheDirPath;
		this.cacheFileName = cacheFileName;
	}

	@Override
	public void run() {
		FtHttpConnection.getConnection().downLoadFromUrl(
				new FtHttpConnection.DownloadModel(downLoadUrl, cacheDirPath, cacheFileName, mIFtHttpCallBack));
	}

	public IFtHttpCallBack getmIFtHttpCallBack() {
		return mIFtHttpCallBack;
	}

	public void setmIFtHttpCallBack(IFtHttpCallBack mIFtHttpCallBack) {
		this.mIFtHttpCallBack = mIFtHttpCallBack;
	}

}
