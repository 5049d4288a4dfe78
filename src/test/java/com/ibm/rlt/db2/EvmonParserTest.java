/*
 * Builds event-monitor segment files byte by byte, runs db2_evmon_decode, db2_evmon_toxml and
 * db2_evmon_wlp on them in a separate process through RltHome, and checks their XML, CSV and
 * counter output. setUp runs once: it writes the header under the shared home and sets the
 * environment every test inherits. segment and element build the binary stream, and ACTIVITY_XML
 * is the XML expected for the one activity event they encode. Each test writes into its own folder
 * under the shared temporary directory.
 */
package com.ibm.rlt.db2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.rlt.RltHome;
import com.ibm.rlt.RltProcess;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The event-monitor jobs decode a binary event stream of the test's own making with the element table of a
 * sqlmon.h of the test's own making (no DB2 file is used).
 */
class EvmonParserTest {

	/** the element ids the parser's code names, in the #define form of sqlmon.h */
	static final String SQLMON_H = "/* activity event elements */\n"
			+ "#define SQLM_ELM_EVENT_ACTIVITY 122\n"
			+ "#define SQLM_ELM_STMT_TEXT 312\n"
			+ "#define SQLM_ELM_APPL_ID 314\n"
			+ "#define SQLM_ELM_ACTIVITY_ID 926\n"
			+ "#define SQLM_ELM_UOW_ID 928\n"
			+ "#define SQLM_ELM_TIME_CREATED 943\n"
			+ "#define SQLM_ELM_SECONDS 300\n"
			+ "#define SQLM_ELM_MICROSEC 301\n"
			+ "#define SQLM_TYPE_STRING 50\n";

	@TempDir
	static Path dir;

	static RltHome rlt;
	/**
	 * The sqlmon.h written by setUp, which decode and wlp are given as sqlmon_h=.
	 */
	static Path header;

	@BeforeAll
	static void setUp() throws Exception {
		rlt = new RltHome(dir);
		// db2_evmon_toxml has no header parameter: it reads $HOME/sqllib/include/sqlmon.h
		header = Files.createDirectories(rlt.home.resolve("sqllib/include")).resolve("sqlmon.h");
		Files.writeString(header, SQLMON_H);
		// DB2HOME and SQLMON_H are set to null so that no value from the outer environment decides
		// which header is read.
		rlt.environment.put("HOME", rlt.home.toString());
		rlt.environment.put("DB2HOME", null);
		rlt.environment.put("SQLMON_H", null);
		// A fixed zone keeps the time that wlp prints the same on every machine.
		rlt.environment.put("TZ", "UTC");
	}

	/** a first segment file: stream header (byte order mark, versions) and one activity event; a second: the same event */
	static Path segment(String folder, ByteOrder order) throws Exception {
		ByteArrayOutputStream act = new ByteArrayOutputStream();
		act.write(element(order, 50, 314, "*LOCAL.db2inst1.200101000000".getBytes(StandardCharsets.UTF_8)));
		act.write(element(order, 55, 928, ByteBuffer.allocate(4).order(order).putInt(3).array()));
		act.write(element(order, 58, 926, ByteBuffer.allocate(8).order(order).putLong(7).array()));
		// time created: 2024-05-01 10:40:00.123456 UTC
		act.write(element(order, 1, 943, ByteBuffer.allocate(24).order(order).put(element(order, 55, 300,
				ByteBuffer.allocate(4).order(order).putInt(1714560000).array())).put(element(order, 55, 301,
				ByteBuffer.allocate(4).order(order).putInt(123456).array())).array()));
		act.write(element(order, 50, 312, "select count(*) from t1".getBytes(StandardCharsets.UTF_8)));
		ByteArrayOutputStream evt = new ByteArrayOutputStream();
		// The stream header is three 4-byte ints. The first is 0 for little endian and 1 for big
		// endian, matching the order the rest of the file is written in.
		evt.write(ByteBuffer.allocate(12).order(order).putInt(order == ByteOrder.LITTLE_ENDIAN ? 0 : 1).putInt(7).putInt(1).array());
		evt.write(element(order, 1, 122, act.toByteArray()));
		// Only the first segment gets the 12-byte stream header. 00000001.evt holds just the
		// activity element, so reading the folder yields the same event twice.
		Path f = Files.createDirectories(dir.resolve(folder)).resolve("00000000.evt");
		Files.write(f, evt.toByteArray());
		Files.write(f.resolveSibling("00000001.evt"), element(order, 1, 122, act.toByteArray()));
		return f;
	}

	/** element: size, type id (1 = structure), element id, data */
	static byte[] element(ByteOrder order, int type, int id, byte[] data) {
		// The size field counts the data only, not the 8 header bytes. A child holding a 4-byte
		// int takes 12 bytes, so the time-created structure with two such children fills exactly
		// its 24-byte buffer.
		return ByteBuffer.allocate(8 + data.length).order(order).putInt(data.length).putShort((short) type).putShort((short) id)
				.put(data).array();
	}

	/**
	 * %1$s is the name of the type attribute, which decode writes as teid and toxml as tid. The
	 * elements of structure type 1 carry no such attribute.
	 */
	static final String ACTIVITY_XML = "<SQLM_ELM_EVENT_ACTIVITY eid=\"122\">\n"
			+ " <SQLM_ELM_APPL_ID eid=\"314\" %1$s=\"50\">*LOCAL.db2inst1.200101000000</SQLM_ELM_APPL_ID>\n"
			+ " <SQLM_ELM_UOW_ID eid=\"928\" %1$s=\"55\">3</SQLM_ELM_UOW_ID>\n"
			+ " <SQLM_ELM_ACTIVITY_ID eid=\"926\" %1$s=\"58\">7</SQLM_ELM_ACTIVITY_ID>\n"
			+ " <SQLM_ELM_TIME_CREATED eid=\"943\">\n"
			+ "  <SQLM_ELM_SECONDS eid=\"300\" %1$s=\"55\">1714560000</SQLM_ELM_SECONDS>\n"
			+ "  <SQLM_ELM_MICROSEC eid=\"301\" %1$s=\"55\">123456</SQLM_ELM_MICROSEC>\n"
			+ " </SQLM_ELM_TIME_CREATED>\n"
			+ " <SQLM_ELM_STMT_TEXT eid=\"312\" %1$s=\"50\">select count(*) from t1</SQLM_ELM_STMT_TEXT>\n"
			+ "</SQLM_ELM_EVENT_ACTIVITY>";

	@Test
	void decodeWritesTheEventsAsXmlAndNeedsAHeader() throws Exception {
		Path evt = segment("decode", ByteOrder.LITTLE_ENDIAN);
		RltProcess.Result r = rlt.rlt("db2_evmon_decode", evt.toString(), "sqlmon_h=" + header);
		assertEquals(0, r.code, r.toString());
		assertTrue(r.out.contains(String.format(ACTIVITY_XML, "teid")), r.toString());
		// no sqlmon.h given or found, and none shipped: the parser's own error
		rlt.environment.put("HOME", dir.toString());
		try {
			r = rlt.rlt("db2_evmon_decode", evt.toString(), "sqlmon_h=" + dir.resolve("none.h"));
		} finally {
			rlt.environment.put("HOME", rlt.home.toString());
		}
		assertEquals(100, r.code, r.toString());
		assertTrue(r.err.contains("Unable to load DB2 eventmonitor header (sqlmon.h) data"), r.toString());
		// the folder from its second segment on: that segment's event only
		r = rlt.rlt("db2_evmon_decode", evt.getParent().toString(), "startFrom=seg:1", "sqlmon_h=" + header);
		assertEquals(0, r.code, r.toString());
		String act = String.format(ACTIVITY_XML, "teid");
		// indexOf equal to lastIndexOf means the event appears exactly once, so seg:1 skipped the
		// first file.
		assertTrue(r.out.contains(act) && r.out.indexOf(act) == r.out.lastIndexOf(act), r.toString());
	}

	@Test
	void decodeWritesTheActivitiesAsCsvRowsUnderAHeader() throws Exception {
		Path evt = segment("decode_csv", ByteOrder.LITTLE_ENDIAN);
		Path csv = dir.resolve("decode.csv");
		RltProcess.Result r = rlt.rlt("db2_evmon_decode", evt.getParent().toString(), "outputFile=" + csv, "sqlmon_h=" + header);
		assertEquals(0, r.code, r.toString());
		String a = "SQLM_ELM_EVENT_ACTIVITY.SQLM_ELM_";
		// One identical row per segment. The nested seconds and microseconds become columns named
		// by their full element path, and the header lists the columns in alphabetical order.
		String row = "7,*LOCAL.db2inst1.200101000000,select count(*) from t1,123456,1714560000,3\n";
		assertEquals(a + "ACTIVITY_ID," + a + "APPL_ID," + a + "STMT_TEXT," + a + "TIME_CREATED.SQLM_ELM_MICROSEC," + a
				+ "TIME_CREATED.SQLM_ELM_SECONDS," + a + "UOW_ID\n" + row + row, Files.readString(csv));
	}

	@Test
	void decodeKeepsAnAmpersandInTheXml() throws Exception {
		ByteOrder order = ByteOrder.LITTLE_ENDIAN;
		ByteArrayOutputStream evt = new ByteArrayOutputStream();
		evt.write(ByteBuffer.allocate(12).order(order).putInt(0).putInt(7).putInt(1).array());
		// A lone statement text inside the activity structure is enough to check how a character
		// special to XML is written.
		evt.write(element(order, 1, 122, element(order, 50, 312, "select 'a&b' from t1".getBytes(StandardCharsets.UTF_8))));
		Path f = Files.createDirectories(dir.resolve("decode_amp")).resolve("00000000.evt");
		Files.write(f, evt.toByteArray());
		RltProcess.Result r = rlt.rlt("db2_evmon_decode", f.toString(), "sqlmon_h=" + header);
		assertEquals(0, r.code, r.toString());
		// The text must come back inside CDATA with the ampersand as written, not as an entity.
		assertTrue(r.out.contains("<SQLM_ELM_STMT_TEXT eid=\"312\" teid=\"50\"><![CDATA[select 'a&b' from t1]]></SQLM_ELM_STMT_TEXT>"), r.toString());
	}

	@Test
	void toxmlDumpsABigEndianSegmentFolder() throws Exception {
		Path evt = segment("toxml", ByteOrder.BIG_ENDIAN);
		Path xml = dir.resolve("toxml.xml");
		// a working folder of its own: toxml and wlp resume from the processingLog.txt there
		RltProcess.Result r = rlt.rltIn(Files.createDirectories(dir.resolve("toxml_cwd")), "db2_evmon_toxml", evt.getParent().toString(), "dest=" + xml);
		assertEquals(0, r.code, r.toString());
		// The whole file is compared: the declaration, the evt_str root, and one activity per
		// segment, each followed by a newline.
		String act = String.format(ACTIVITY_XML, "tid") + "\n";
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<evt_str>\n" + act + act + "</evt_str>\n", Files.readString(xml));
	}

	@Test
	void toxmlReadsTheHeaderWhenDB2HOMEIsAFolder() throws Exception {
		Path evt = segment("toxml_db2home", ByteOrder.BIG_ENDIAN);
		Path xml = dir.resolve("toxml_db2home.xml");
		// DB2HOME names the instance folder, not a header file: the sqlmon.h under $HOME is read
		rlt.environment.put("DB2HOME", rlt.home.toString());
		RltProcess.Result r;
		try {
			// The finally returns DB2HOME to null even if the command throws, so later tests see
			// the environment that setUp made.
			r = rlt.rltIn(Files.createDirectories(dir.resolve("toxml_db2home_cwd")), "db2_evmon_toxml", evt.getParent().toString(), "dest=" + xml);
		} finally {
			rlt.environment.put("DB2HOME", null);
		}
		assertEquals(0, r.code, r.toString());
		assertTrue(Files.readString(xml).contains(String.format(ACTIVITY_XML, "tid")), r.toString());
	}

	@Test
	void toxmlKeepsAnAmpersandInTheXml() throws Exception {
		ByteOrder order = ByteOrder.BIG_ENDIAN;
		ByteArrayOutputStream evt = new ByteArrayOutputStream();
		// A first header int of 1 matches the big-endian order the elements are written in.
		evt.write(ByteBuffer.allocate(12).order(order).putInt(1).putInt(7).putInt(1).array());
		evt.write(element(order, 1, 122, element(order, 50, 312, "select 'a&b' from t1".getBytes(StandardCharsets.UTF_8))));
		Path f = Files.createDirectories(dir.resolve("toxml_amp")).resolve("00000000.evt");
		Files.write(f, evt.toByteArray());
		Path xml = dir.resolve("toxml_amp.xml");
		RltProcess.Result r = rlt.rltIn(Files.createDirectories(dir.resolve("toxml_amp_cwd")), "db2_evmon_toxml", f.getParent().toString(), "dest=" + xml);
		assertEquals(0, r.code, r.toString());
		assertTrue(Files.readString(xml).contains("<SQLM_ELM_STMT_TEXT eid=\"312\" tid=\"50\"><![CDATA[select 'a&b' from t1]]></SQLM_ELM_STMT_TEXT>"), r.toString());
	}

	@Test
	void wlpCountsTheEventsOfASegmentFolder() throws Exception {
		Path evt = segment("wlp", ByteOrder.LITTLE_ENDIAN);
		RltProcess.Result r = rlt.rlt("db2_evmon_wlp", evt.getParent().toString(), "optimization=none", "sqlmon_h=" + header);
		assertEquals(0, r.code, r.toString());
		// APPL_ID and STMT_TEXT count 2, one per segment. Each counter must stand on a line of its
		// own, with only spaces after its value.
		for (String count : new String[] { "SQLM_ELM_APPL_ID +2", "SQLM_ELM_STMT_TEXT +2", "SQLM_ELM_EVENT_ACTIVITY +4",
				"Current seg read% +100.0", "Stats.ActMinTS +2024-05-01 10:40:00.123" }) {
			assertTrue(r.out.matches("(?s).*\\n" + count + " *\\n.*"), count + " in " + r);
		}
		// the default activity statistics are named after the segment folder
		assertTrue(Files.exists(rlt.cwd.resolve("WLP_ACT_BKT_STATS.hct.csv")), r.toString());
	}

	@Test
	void wlpStoresTheWorkloadWithoutADatabase() throws Exception {
		Path evt = segment("wlstore", ByteOrder.LITTLE_ENDIAN);
		// no dbAlias: the workload store writes its CSV database in the working folder
		RltProcess.Result r = rlt.rltIn(Files.createDirectories(dir.resolve("wlstore_cwd")), "db2_evmon_wlp", evt.getParent().toString(),
				"handlers=wlStore", "optimization=none", "sqlmon_h=" + header);
		assertEquals(0, r.code, r.toString());
		// Only the summary heading is checked, not what the store wrote in wlstore_cwd.
		assertTrue(r.out.contains("DB2 ETL Workload stats:"), r.toString());
	}
}
