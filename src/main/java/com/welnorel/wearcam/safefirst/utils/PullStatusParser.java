/*
 * Builds the list in document order. A model stays open from its Cmd until a Status closes it, and
 * any other tags in between are passed over.
 */
package com.welnorel.wearcam.safefirst.utils;

import android.util.Xml;

import com.welnorel.wearcam.safefirst.models.CmdModel;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the camera's settings (3014): one CmdModel for each Cmd and the Status that follows it.
 */
public class PullStatusParser {

	public List<CmdModel> parse(InputStream is) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		List<CmdModel> list = new ArrayList<CmdModel>();
		CmdModel model = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			if ("Cmd".equals(parser.getName())) {
				// A second Cmd before any Status replaces the open model, so the first Cmd is
				// dropped. Example: Cmd 2001, Cmd 2002, Status 0 yields one model, 2002 with
				// status 0.
				model = new CmdModel();
				model.setCmd(Integer.parseInt(parser.nextText().trim()));
			} else if ("Status".equals(parser.getName()) && model != null) {
				// A Status without its Cmd is skipped.
				model.setStatus(Integer.parseInt(parser.nextText().trim()));
				list.add(model);
				model = null;
			}
		}
		return list;
	}
}
