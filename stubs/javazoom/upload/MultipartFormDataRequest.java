/*
 * Stand-in for javazoom's MultipartFormDataRequest (javazoom UploadBean, not served by any registry).
 * Only what UploadDownload.uploadAnyFile calls: it parses a multipart/form-data request with commons-fileupload.
 */
package javazoom.upload;

import java.io.File;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class MultipartFormDataRequest
{
	public static final String CFUPARSER = "cfuparser";

	private final HttpServletRequest request;
	private List<FileItem> items;

	/**
	 * Parsing waits for getItems here; javazoom parses in the constructor.
	 */
	public MultipartFormDataRequest(HttpServletRequest request)
	{
		this.request = request;
	}

	/**
	 * Parses the request once, keeping its temporary files in tmpDir
	 */
	List<FileItem> getItems(String tmpDir) throws Exception
	{
		if (items == null)
		{
			DiskFileItemFactory factory = new DiskFileItemFactory();
			if (tmpDir != null)
				factory.setRepository(new File(tmpDir));
			items = new ServletFileUpload(factory).parseRequest(request);
		}
		return items;
	}
}
