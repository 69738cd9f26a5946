/*
 * Copies the four known tags into one CmdModel wherever they appear, without checking their
 * position or nesting, and a repeated tag overwrites the earlier value.
 */
package com.welnorel.wearcam.safefirst.utils;

import android.util.Xml;

import com.welnorel.wearcam.safefirst.models.CmdModel;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.InputStream;

/**
 * Reads the camera's reply to one command:
 * {@code <Function><Cmd>2001</Cmd><Status>0</Status><Value>..</Value><String>..</String></Function>}.
 */
public class PullSingleParser {

	public CmdModel parse(InputStream is) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		CmdModel model = new CmdModel();
		boolean hasStatus = false;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = parser.getName();
			if ("Cmd".equals(tag)) {
				// Integer.parseInt throws on text that is not a number, and that exception ends
				// the parse.
				model.setCmd(Integer.parseInt(parser.nextText().trim()));
			} else if ("Status".equals(tag)) {
				model.setStatus(Integer.parseInt(parser.nextText().trim()));
				hasStatus = true;
			} else if ("Value".equals(tag)) {
				model.setValue(parser.nextText().trim());
			} else if ("String".equals(tag)) {
				// Unlike Value, String keeps its surrounding whitespace.
				model.setString(parser.nextText());
			}
		}
		// A reply without a status tells nothing of the command's result.
		if (!hasStatus) {
			throw new XmlPullParserException("no Status in the reply");
		}
		return model;
	}
}
