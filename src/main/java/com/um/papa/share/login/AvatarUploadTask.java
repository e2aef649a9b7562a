/*
 * Runnable started on its own thread by `AuthAccountTask`. It downloads the platform avatar into
 * the head-portrait directory, reads the file back from that directory under the MD5 of its URL
 * and queues an upload request carrying the bytes, account id and nickname.
 */
package com.um.papa.share.login;

import com.um.papa.image.ImageLoader;
import com.um.papa.diary.RequestQueue;
import com.um.papa.diary.TokenGenerator;
import com.um.papa.net.weibo.UploadHeadPicRequest;
import com.um.util.FileUtils;
import com.um.util.Md5Utils;

class AvatarUploadTask implements Runnable
{
	final AuthAccountTask owner;

	private final String avatarUrl;
	private final String accountId;
	private final String userName;

	AvatarUploadTask(AuthAccountTask owner, String avatarUrl, String accountId,
			String userName) {
		this.owner = owner;
		this.avatarUrl = avatarUrl;
		this.accountId = accountId;
		this.userName = userName;
	}

	@Override
	public void run()
	{
		ImageLoader.getInstance().download(avatarUrl, FileUtils.headPortraitDetailDir, "");

		// Send to server
		String md5FileName = Md5Utils.md5(avatarUrl);
		// The path read is the directory plus the MD5 of the avatar URL, so the upload depends on
		// the download having saved the file under that name.
		StringBuilder sb = new StringBuilder(String.valueOf(FileUtils.headPortraitDetailDir));
		sb.append(md5FileName);
		String path = sb.toString();
		byte[] data = FileUtils.readFileBytes(path);

		UploadHeadPicRequest request = new UploadHeadPicRequest(accountId, userName, "jpg", data,
				TokenGenerator.next(), null);
		RequestQueue.getInstance().enqueue(request);
	}
}
