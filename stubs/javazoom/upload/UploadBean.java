/*
 * Stand-in for javazoom's UploadBean (javazoom UploadBean, not served by any registry).
 * Only what UploadDownload.uploadAnyFile calls: store writes each uploaded file of the request into the folder store.
 */
package javazoom.upload;

import java.io.File;

import org.apache.commons.fileupload.FileItem;

public class UploadBean
{
	private String folderstore;
	private boolean overwrite = false;
	private String parsertmpdir;

	public void setFolderstore(String folderstore)
	{
		this.folderstore = folderstore;
	}

	/** Only one parser here: commons-fileupload */
	public void setParser(String parser)
	{
	}

	public void setOverwrite(boolean overwrite)
	{
		this.overwrite = overwrite;
	}

	public void setParsertmpdir(String parsertmpdir)
	{
		this.parsertmpdir = parsertmpdir;
	}

	/**
	 * Writes each uploaded file into the folder store; an existing file is kept unless overwrite is set
	 */
	public void store(MultipartFormDataRequest mrequest) throws Exception
	{
		for (FileItem item : mrequest.getItems(parsertmpdir))
		{
			if (item.isFormField() || item.getName() == null || item.getName().isEmpty())
				continue;
			String name = item.getName();
			File dest = new File(folderstore, name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1));
			if (overwrite || !dest.exists())
			{
				dest.delete();
				item.write(dest);
			}
		}
	}
}
