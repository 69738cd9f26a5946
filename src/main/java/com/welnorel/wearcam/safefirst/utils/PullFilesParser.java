/*
 * Walks the XML with a pull parser. A File start tag opens a map, each child tag inside it stores
 * its trimmed text under the tag name, and the File end tag turns the map into a FilesModels
 * through toModel. Tags outside a File are ignored because the map is null there.
 */
package com.welnorel.wearcam.safefirst.utils;

import android.util.Xml;

import com.welnorel.wearcam.safefirst.helpers.DataCacheManager;
import com.welnorel.wearcam.safefirst.models.FilesModels;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the camera's file list (3015). Each File's FPATH, such as A:\CARDV\MOVIE\x.MOV, becomes
 * the path CARDV/MOVIE/x.MOV that the camera serves and deletes.
 */
public class PullFilesParser {

	public ArrayList<FilesModels> parse(InputStream is) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		ArrayList<FilesModels> list = new ArrayList<FilesModels>();
		Map<String, String> file = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				if ("File".equals(parser.getName())) {
					file = new HashMap<String, String>();
				} else if (file != null) {
					// nextText expects a text-only element and moves past its end tag, so only
					// leaf elements belong inside a File.
					file.put(parser.getName(), parser.nextText().trim());
				}
			} else if (event == XmlPullParser.END_TAG && "File".equals(parser.getName())) {
				// A File without a path names nothing that can be fetched or deleted.
				String fpath = file.get("FPATH");
				if (fpath != null && fpath.length() > 0) {
					list.add(toModel(file, fpath));
				}
				file = null;
			}
		}
		return list;
	}

	private FilesModels toModel(Map<String, String> file, String fpath) {
		String path = fpath.replace('\\', '/');
		if (path.startsWith("A:/")) {
			path = path.substring(3);
		}
		String name = file.get("NAME");
		if (name == null || name.length() == 0) {
			// Example: with no NAME, CARDV/PHOTO/a.JPG is listed as a.JPG.
			name = path.substring(path.lastIndexOf('/') + 1);
		}
		String size = file.get("SIZE");
		// Only an all-digit SIZE is turned into readable text; any other value is shown as the
		// camera sent it.
		if (size != null && size.matches("\\d+")) {
			size = DataCacheManager.formatFileSize(Long.parseLong(size));
		}
		String time = file.get("TIME");
		long lastModified = 0;
		try {
			// A missing TIME becomes the text null, which fails to parse just like a malformed
			// time.
			lastModified = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(String.valueOf(time)).getTime();
		} catch (ParseException e) {
			// Left at 0: the file still lists, sorted by name.
		}
		return new FilesModels(name, size, path, time, lastModified);
	}
}
