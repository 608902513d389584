/*
 * Static helpers that move file content for popups: pulling an uploaded file's text out of a raw
 * multipart body, overwriting and recursively deleting files, storing a multipart upload into a
 * per-popup folder, and copying files locally or from URLs. copyFromDirToDir ties them together.
 * It moves or renames a popup's folder under the download path, writes the generated PHP page into
 * it, then fetches a fixed set of resource files into the same folder. Failures are mostly printed
 * and swallowed, so callers learn of errors only through an empty name or a false result.
 */
package jalroRio.ressources.popbuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;

import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import javazoom.upload.MultipartFormDataRequest;
import javazoom.upload.UploadBean;

/**
 * <p>
 * Title: UploadDownload
 * </p>
 * <p>
 * Description: Upload and download operations
 */

public class UploadDownload
{
    // Upload browse file: returns the content of the uploaded file part of a multipart request
    public static String readBrowseFile(ServletRequest request) throws Exception
	{
    	// The whole body is read as UTF-8 characters, so every index below counts characters, not
    	// bytes. Only the first file part after the first boundary is extracted.
    	ServletInputStream in = request.getInputStream();
		String contentType = request.getContentType();
        StringBuffer contents = new StringBuffer();
        int ch;
        InputStreamReader jspin = new InputStreamReader(in, "UTF-8");
        BufferedReader br = new BufferedReader(jspin);
        while ((ch = br.read()) > -1)
          contents.append((char)ch);
        br.close();
        String content = contents.toString();
        String boundary="boundary=";
		String filename="filename=";

        // For a content type "multipart/form-data; boundary=XYZ", endStr becomes "XYZ": everything
        // after "boundary=" up to the end of the header.
        int boundEnd = contentType.indexOf(boundary);
        String endStr = contentType.substring(boundEnd + boundary.length(), contentType.length());
        int indexOfBoundary = content.indexOf(endStr,0);

        int s = indexOfBoundary + endStr.length();
        int fnEnd1 = content.indexOf(filename, s);
        int fnEnd = fnEnd1 + filename.length();

        int ctStart = fnEnd+1;
        // After "filename=", the part's Content-Type header is found, then the blank line (CRLF
        // CRLF) that ends the part headers; the file data starts 4 characters later.
        int ctEnd = content.indexOf("Content-Type", ctStart);
        int end = content.indexOf("\r\n\r\n", ctEnd);
        int start = end+4;
        // the closing boundary is preceded by CRLF
        end = content.indexOf("--"+endStr, start);
        end = end -2;
        // The result runs from just after the part headers to just before the CRLF ahead of
        // "--XYZ", and trim() also drops any surrounding whitespace in the data itself.
        return content.substring(start, end).trim();
	}

	/**
    * This method overwrite the content of file.
    * @param fileLocation is full path
    * @param connectString the content to write
    */
    public static void writeTofile(String fileLocation,String connectString)
    {
    	// The file is deleted first, so opening the writer in append mode still leaves only
    	// connectString in the file. Any I/O error is printed and ignored.
    	try
    	{
    		BufferedWriter out=null;
    		File file = new File(fileLocation);
    		if(file.exists()) file.delete();
    		out = new BufferedWriter(new FileWriter(fileLocation,true));
    		out.write(connectString);
    		out.flush();
    		out.close();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }

    // Delete a file or directory
    public static void deleteFile(String foldername) 
	{
		// Depth-first: each child is deleted before its directory, because File.delete fails on a
		// non-empty directory. A path that does not exist is ignored.
		File folder = new File(foldername);
		if(folder.exists())
		{
			if(folder.isDirectory())
			{
				File[] sf = folder.listFiles();
				for (int i=0;i<sf.length; i++)
				{
					deleteFile(foldername+"/"+sf[i].getName());
				}
				folder.delete();
			}
			else
				folder.delete();
		}
	}	

    // General upload file
    public static String uploadAnyFile (HttpServletRequest request)
	{
		String uniqueid = request.getParameter("uniqueid");
		String popdbid = request.getParameter("popdbid");
		String path = request.getParameter("path");
		String popname = request.getParameter("popname");
		String uploadFileName = request.getParameter("filepath");
		// Keeps the text after the last backslash, so "C:\docs\a.txt" gives "a.txt". With no
		// backslash, lastIndexOf returns -1 and the whole value is kept.
		String fileName = uploadFileName.substring(uploadFileName.lastIndexOf("\\")+1);
		try
		{
			String contentType = request.getContentType();
			if ((contentType != null) && (contentType.indexOf("multipart/form-data") >= 0))
			{
				// dirLoc is appended directly to path, so path must already end with a separator
				// for the folder to land inside it.
				String dirLoc = "";
				File already = new File(path);
				if(!already.exists())
					return "";
				if("".equals(popdbid)) 
					dirLoc = uniqueid+"/";
				else
					dirLoc = popname+"/";
				File dir = new File(path+dirLoc);
				// only inside the popups' download folder
				if(!dir.getCanonicalPath().startsWith(new File(new Params().getPathDownload()).getCanonicalPath() + File.separator))
					return "";
				// mkdir creates only the last level, so the upload is stored only if the parent
				// already exists.
				if(!dir.exists())
					dir.mkdir();
				if(dir.exists())
				{
					UploadBean upBean = new UploadBean();
					upBean.setFolderstore(path+dirLoc);
					// The same folder serves as both the store and the parser's temporary
					// directory, and existing files with the same name are overwritten.
					upBean.setParser(MultipartFormDataRequest.CFUPARSER);
					upBean.setOverwrite(true);
					upBean.setParsertmpdir(path+dirLoc);
					upBean.store(new MultipartFormDataRequest(request));
				}
				else
					fileName = "";
			}			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			fileName = "";
		}
		// A non-multipart request returns the file name without storing anything. A missing path,
		// a rejected folder or an exception yields "".
		return fileName;
	}

	// Method to copy file; false when it could not be copied
	public static boolean copy(File src, File dest)
	{
		// Try-with-resources closes both streams even when a read or write fails.
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest))
		{
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0)
			{
				out.write(buf, 0, len);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

	// Method to copy file from url
	public static void copyFromUrl(URL src, File dest)
	{
		// Unlike copy, errors are only printed, so the caller cannot tell whether dest was
		// written.
		try (InputStream in = src.openStream(); OutputStream out = new FileOutputStream(dest))
		{
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0)
			{
				out.write(buf, 0, len);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}	

	// Method to copy directory from one path to another
	public static void copyFromDirToDir(Popup popup)
	{
		if(new File(popup.getParams().getPathDownload()).exists())
		{
			// With no old dbid, files are copied from a folder named by the uniqueid, or by the
			// old description when the uniqueid is empty, into a folder named by the current
			// description.
			if("".equals(popup.getOldDbid()))
			{
				new File(popup.getParams().getPathDownload()+popup.getDescription()).mkdir();
				String uniqueid = popup.getUniqueid();
				if("".equals(uniqueid))
					uniqueid = popup.getOldDescription();
				File fol = new File(popup.getParams().getPathDownload()+uniqueid);
									
				if(fol.exists())
				{
					File[] sf = fol.listFiles();
					for (int i=0; i<sf.length; i++)
					{						
						boolean copied = true;
						// The old "<oldDescription>.php" is not copied because a fresh page is
						// written below. copied stays true for it, so it is still removed from the
						// source.
						if(!(sf[i].getName().equals(popup.getOldDescription()+".php")))
						{
							File toFile = new File(popup.getParams().getPathDownload()+popup.getDescription()+"/"+sf[i].getName());								
							copied = copy(sf[i], toFile);
						}
						// Sources are deleted only when a uniqueid was set. The folder delete that
						// follows succeeds only if every file was removed.
						if(copied && !"".equals(popup.getUniqueid()))
							sf[i].delete();
					}
					if(!"".equals(popup.getUniqueid()))
						fol.delete();
				}
			}
			else
			{									
				// With an old dbid, the existing folder is renamed when the description changed;
				// otherwise a folder named by the description is created.
				File dir = new File(popup.getParams().getPathDownload()+popup.getOldDescription());
				if(dir.exists())
				{
					if(!popup.getDescription().equals(popup.getOldDescription()))
						dir.renameTo(new File(popup.getParams().getPathDownload()+popup.getDescription()));
				}
				else
					new File(popup.getParams().getPathDownload()+popup.getDescription()).mkdir();
			}
			// The generated page is always written as "<description>/<description>.php", whichever
			// branch ran above.
			ScriptGenerator sg = new ScriptGenerator();						
			sg.writeToFile(sg.saveAndSplite(popup.getXmlString(),"Save"),popup.getParams().getPathDownload()+popup.getDescription()+File.separator+popup.getDescription()+".php");
			// copyFromUrl catches its own I/O errors, so only a malformed URL reaches this catch,
			// and it skips the remaining downloads.
			try
			{
				String pathof = popup.getDownPath()+"/phpgenerator/";					
				copyFromUrl(new URL(pathof+"calendar-en.js"), new File(popup.getParams().getPathDownload()+popup.getDescription()+File.separator+"calendar-en.js"));
				copyFromUrl(new URL(pathof+"menuarrow.gif"), new File(popup.getParams().getPathDownload()+popup.getDescription()+File.separator+"menuarrow.gif"));
				copyFromUrl(new URL(pathof+"scroller-down.gif"), new File(popup.getParams().getPathDownload()+popup.getDescription()+File.separator+"scroller-down.gif"));
				copyFromUrl(new URL(pathof+"scroller-up.gif"), new File(popup.getParams().getPathDownload()+popup.getDescription()+File.separator+"scroller-up.gif"));
				copyFromUrl(new URL(pathof+"winter.css"), new File(popup.getParams().getPathDownload()+popup.getDescription()+File.separator+"winter.css"));						
				copyFromUrl(new URL(pathof+"zapatec.js"), new File(popup.getParams().getPathDownload()+popup.getDescription()+File.separator+"zapatec.js"));						
				copyFromUrl(new URL(pathof+"calendar.js"), new File(popup.getParams().getPathDownload()+popup.getDescription()+File.separator+"calendar.js"));						
				copyFromUrl(new URL(pathof+"calendar.gif"), new File(popup.getParams().getPathDownload()+popup.getDescription()+File.separator+"calendar.gif"));						
				copyFromUrl(new URL(pathof+"scriptGenerator.js"), new File(popup.getParams().getPathDownload()+popup.getDescription()+File.separator+"scriptGenerator.js"));						
				copyFromUrl(new URL(pathof+"logoaheeva01.gif"), new File(popup.getParams().getPathDownload()+popup.getDescription()+File.separator+"logoaheeva01.gif"));																			
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
}
