/*
 * Unit checks, with no camera, of the helpers the screens rely on. The three pull parsers get XML
 * replies built inline. HttpThreadHelper's wrappers over those parsers are checked for the extra
 * filtering and naming they add. FileComparator, formatLongToTimeStr and FilesListAdapter's paging
 * are checked with small worked inputs. Robolectric runs the class so AppContext.context and the
 * app's resources are available.
 */
package com.welnorel.wearcam.safefirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.widget.ListView;

import com.welnorel.wearcam.safefirst.adapter.FilesListAdapter;
import com.welnorel.wearcam.safefirst.helpers.AppContext;
import com.welnorel.wearcam.safefirst.helpers.HttpThreadHelper;
import com.welnorel.wearcam.safefirst.models.CmdModel;
import com.welnorel.wearcam.safefirst.models.FilesModels;
import com.welnorel.wearcam.safefirst.utils.FileComparator;
import com.welnorel.wearcam.safefirst.utils.HDCamUtils;
import com.welnorel.wearcam.safefirst.utils.PullFilesParser;
import com.welnorel.wearcam.safefirst.utils.PullSingleParser;
import com.welnorel.wearcam.safefirst.utils.PullStatusParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The parsers of the camera's replies, and the ordering, time and paging rules the lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private static InputStream xml(String text) {
		// Encodes the reply as UTF-8 bytes for the parsers.
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void singleRepliesGiveStatusValueAndStringOrAreRejected() throws Exception {
		CmdModel recording = new PullSingleParser().parse(xml("<Function><Cmd>2016</Cmd><Status>0</Status><Value>42</Value></Function>"));
		assertEquals(2016, recording.getCmd());
		assertEquals(0, recording.getStatus());
		assertEquals("42", recording.getValue());
		CmdModel version = new PullSingleParser().parse(xml("<Function><Cmd>3012</Cmd><Status>0</Status><String>FW 2.1</String></Function>"));
		assertEquals("FW 2.1", version.getString());
		try {
			// A reply without a Status must throw, and any exception type passes.
			new PullSingleParser().parse(xml("<Function><Cmd>2001</Cmd></Function>"));
			fail("a reply without a status");
		} catch (Exception expected) {
		}
		// A body that is not the camera's XML gives null from the helper rather than an exception.
		assertNull(new HttpThreadHelper("", "ABCDEFGHIJKLclip.MP4", "").getCmdModel(xml("<html>busy</html>")));
	}

	@Test
	public void settingsPairEachCmdWithItsStatusAndGetTheirArrays() throws Exception {
		// The leading Status has no Cmd before it, and the trailing 9999 has no Status after it.
		// Since each Cmd takes the Status that follows it, only 2002 with 1 and 2003 with 3 form
		// pairs.
		String reply = "<Function><Status>9</Status><Cmd>2002</Cmd><Status>1</Status><Cmd>2003</Cmd><Status>3</Status><Cmd>9999</Cmd></Function>";
		List<CmdModel> settings = new PullStatusParser().parse(xml(reply));
		assertEquals(2, settings.size());
		assertEquals(2002, settings.get(0).getCmd());
		assertEquals(1, settings.get(0).getStatus());
		assertEquals(3, settings.get(1).getStatus());

		// The helper also gives each setting a name and a string array. 2003 maps to
		// _MOVIE_CYCLICREC.
		List<CmdModel> named = new HttpThreadHelper("", "ABCDEFGHIJKLclip.MP4", "").getSettingCmdModel(xml(reply));
		assertEquals("_MOVIE_CYCLICREC", named.get(1).getName());
		assertEquals(R.array._MOVIE_CYCLICREC_EN, named.get(1).getArraysR());
	}

	@Test
	public void filesBecomeCardPathsAndOthersAreSkipped() throws Exception {
		// Three entries: a full card file, one with no FPATH, and one whose path lies outside
		// CARDV.
		String reply = "<LIST><ALLFile><File><NAME>x.MOV</NAME><FPATH>A:\\CARDV\\MOVIE\\x.MOV</FPATH><SIZE>2048</SIZE>"
				+ "<TIMECODE>1</TIMECODE><TIME>2026/12/16 10:20:30</TIME><ATTR>32</ATTR></File></ALLFile>"
				+ "<ALLFile><File><NAME>nopath.MOV</NAME><SIZE>1</SIZE></File></ALLFile>"
				+ "<ALLFile><File><NAME>y.JPG</NAME><FPATH>A:\\OTHER\\y.JPG</FPATH><TIME>2026/12/16 10:20:31</TIME></File></ALLFile></LIST>";
		List<FilesModels> files = new PullFilesParser().parse(xml(reply));
		// The parser keeps the two entries with a path and drops nopath.MOV.
		assertEquals(2, files.size());
		FilesModels clip = files.get(0);
		// The A:\ prefix is dropped and the backslashes become slashes.
		assertEquals("CARDV/MOVIE/x.MOV", clip.getmPath());
		// 2048 bytes shows as 2.00KB.
		assertEquals("2.00KB", clip.getmSize());
		assertEquals("2026/12/16 10:20:30", clip.getmTime());
		// The two TIME values are one second apart, so their lastModified values differ by 1000
		// ms.
		assertEquals(1000, files.get(1).getmLastModified() - clip.getmLastModified());

		List<FilesModels> cardOnly = new HttpThreadHelper("", "ABCDEFGHIJKLclip.MP4", "").getFileList(xml(reply));
		// The helper also drops y.JPG, whose path is not under CARDV.
		assertEquals(1, cardOnly.size());
	}

	@Test
	public void comparatorSortsNewestFirstOrByName() {
		// The last argument is the time the comparator orders by.
		FilesModels old = new FilesModels("b.jpg", "", "b.jpg", "", 1);
		FilesModels recent = new FilesModels("c.jpg", "", "c.jpg", "", 3);
		FilesModels middle = new FilesModels("a.jpg", "", "a.jpg", "", 2);
		List<FilesModels> files = new ArrayList<FilesModels>(Arrays.asList(old, recent, middle));
		FileComparator comparator = new FileComparator();
		Collections.sort(files, comparator);
		// By default the larger time comes first: 3, 2, 1.
		assertEquals(Arrays.asList(recent, middle, old), files);
		comparator.setCompareByName(true);
		Collections.sort(files, comparator);
		// By name the order is a, b, c, regardless of time.
		assertEquals(Arrays.asList(middle, old, recent), files);
	}

	@Test
	public void durationsShowMinutesAndHoursOnlyFromOneHour() {
		// Anything under one second truncates to 00:00.
		assertEquals("00:00", HDCamUtils.formatLongToTimeStr(999));
		// 125000 ms is 2 min 5 s. Below, 3725000 ms is 1 h 2 min 5 s, and only then does the hour
		// field appear.
		assertEquals("02:05", HDCamUtils.formatLongToTimeStr(125000));
		assertEquals("01:02:05", HDCamUtils.formatLongToTimeStr(3725000));
	}

	@Test
	public void listAdapterPagesByTen() {
		List<FilesModels> files = new ArrayList<FilesModels>();
		for (int i = 0; i < 25; i++) {
			files.add(new FilesModels("f" + i, "", "CARDV/MOVIE/f" + i, "", i));
		}
		FilesListAdapter adapter = new FilesListAdapter(AppContext.context, new ListView(AppContext.context));
		adapter.setListItems(files);
		// The first page shows 10 of the 25 files.
		assertEquals(10, adapter.getCount());
		// Each addCount grows the shown count by ten, capped at the list size.
		assertEquals(20, adapter.addCount());
		adapter.setListItems(files);
		// Setting the same list again keeps the grown count of 20 instead of going back to 10.
		assertEquals(20, adapter.getCount());
		assertEquals(25, adapter.addCount());
		// Once all 25 are shown, addCount stays at 25.
		assertEquals(25, adapter.addCount());
	}
}
