/*
 * Produces and reads back a timestamped evidence archive for a set of files. timestampDocument
 * walks the given roots and hashes each file with SHA-256, plus all of their contents together
 * with SHA-512. It sends that combined digest as an RFC 3161 request by HTTP POST, checks the
 * reply against the request, and writes a runnable jar holding the request, the reply, a per-file
 * digest list and copies of the files. decodeTimestampInfo opens such a jar, prints its manifest
 * values, validates the stored reply against the stored request again, and hands the content check
 * to TimestampArchMain.checkArchive. The combined digest depends on list order, so the sort done
 * while collecting files matters.
 */
package com.ibm.rlt.doctimestamp;

import com.ibm.rlt.RLTEnv;
import com.ibm.rlt.cli.AskPassword;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.fileMethods.CopyStreamMethod;
import com.ibm.rlt.fileMethods.FileIterator;
import com.ibm.rlt.http.HttpMethods;
import com.ibm.rlt.java.GetResourceAsStreamMethod;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.net.IsPortOpen;
import com.ibm.rlt.parametric.getters.GetURLMethod;
import com.ibm.rlt.streams.ReadStreamMethod;
import com.ibm.rlt.string.RegExpFromString;
import com.ibm.rlt.string.StringMethods;
import com.ibm.rlt.string.TimeDeltaToString;
import com.ibm.rlt.string.TimestampCurrentToStringFormat1Method;
import com.ibm.rlt.zip.ZipCompressMethod;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.TimeStampTokenInfo;

public class DigistampService {

	
	/**
	 * One file to be timestamped: f is the file, archName its path relative to its root (used as
	 * the jar entry name), and digest its own SHA-256 hash, filled in by computeBinaryDigest.
	 */
	static class FileAndDigest implements Comparable<FileAndDigest>{
		File f;
		String archName;
		byte[] digest;
		public FileAndDigest(File f) {
			super();
			this.f = f;
		}
		public FileAndDigest(File f, byte[] digest) {
			super();
			this.f = f;
			this.digest = digest;
		}
		
		@Override
		public int compareTo(FileAndDigest o) {
			// Orders by File's abstract path comparison, which fixes the order in which contents
			// feed the combined digest.
			return f.compareTo( o.f);
		}
		
	}

	/**
	 * A null filter is treated by computeBinaryDigest as accepting every file.
	 */
	public static interface IFileFilter {
		public boolean accept(File f);
	}

	/**
	 * @param simulate - set it to true if you want to run in simulation mode in which no digest is computed and no time stamp request is sent
	 * @throws Exception
	 */
	@UIAttr(
			UUID = "2a918e74-d180-41d7-94f3-3aabfda618cf", 
			paramNames = "docRoots,logicalDocName,user,passwd,docPasswd,fileFilter,destFolder,simulate"
	)
		
	public static  File timestampDocument(
			String docRoots, // Files seperated by File.pathSeparator. Can orperate with hole folders
			String logicalDocName, // Optional - the Name of the achive, if null the name of the first root is used
			String user, // Optional - if null will use ghe configuration variable if does not exists will throw exception
			String passwd, // Optional - if null will use the configuration variable, otherwise password will be asked
			String docPasswd, // Unused
			
			String fileFilter, // Optional - null will use all files - "re:" prefix selects a REGEXP filter
			
			File destFolder, 
			boolean simulate // Optional - if TRUE will not send the timestamp request and will not create the output
	) throws Exception
	{
		long start = System.currentTimeMillis();
		String fns[] = docRoots.split(File.pathSeparator);
		File roots[] = new File[fns.length];
		String home = System.getProperty("user.home");
		for( int i = 0;i < roots.length; ++i){
			// A leading '~' is replaced by the user.home value, so "~/docs" becomes home +
			// "/docs". An empty segment makes charAt(0) throw.
			roots[i] = (
					new File((fns[i].charAt(0) == '~' ? (home + fns[i].substring(1)) :fns[i]))
			).getAbsoluteFile();
		};
		RLTEnv env = RLTEnv.getRLTEnvInstance();
		Date date = new Date();
		
		
		// The provider URL comes from the "timestamp.http.url" setting, with the given URL as the
		// default.
		URL tspURL = GetURLMethod.getURL("timestamp.http.url", env, new URL("http://www.digistamp.com/TSA"));
		
		if( logicalDocName == null) logicalDocName = roots[0].getName();
		// Credentials are resolved in order: parameter, then configuration, then (for the password
		// only) an interactive prompt; a still-missing value aborts before any hashing.
		if( user == null )  { 
			user = env.getProperty("timestamp.http.user");
		}
		if( user == null ) throw new ISerializable.InitException("Missing user name from both parameters and configuation");
		
		if( passwd == null) {
			passwd = env.getProperty("timestamp.http.password");
			
		}
		if( passwd == null) {
			passwd = AskPassword.getPassword(tspURL.toString(),user,AskPassword.PASSWD_SRC.ANY,null);
		}
		if( passwd == null ) throw new Exception("No password provided abandoning the doc timesttamp process!");
		
		if( simulate){
			LogMethod.info("UI:Starting in simulation mode");
		}
			
		LogMethod.info("UI:Start signing document(s):",docRoots);
		LogMethod.info("UI:Results in folder     :",destFolder);
		
		LogMethod.info("UI:TSProvider            :",tspURL);
		LogMethod.info("UI:TSProvider User       :",user);
		
		
		// --- Setup and start the process
		
		IFileFilter ff = buildFileFilter(fileFilter);
		List<FileAndDigest> files = new java.util.ArrayList<FileAndDigest>();	
		LogMethod.info("UI:Start computing digest...");
		long start1 = System.currentTimeMillis();
		// Fills files with one entry per accepted file and returns the SHA-512 over all their
		// bytes in list order.
		byte digest[] = computeBinaryDigest(roots,files,ff, simulate);
		
		// Name pattern is <logicalDocName>_<current timestamp>.jar inside destFolder.
		File archName = new File(destFolder,
				logicalDocName + "_" 
				+ TimestampCurrentToStringFormat1Method.getTimestampCurrentToStringFormat1() +  ".jar");
		
		// In simulation mode only the reachability of the provider host is probed, and the planned
		// archive name is returned without creating it.
		if( simulate ) {
			LogMethod.info("UI:Total fles for signing:",files.size());
			int port = tspURL.getPort();
			// URL.getPort returns -1 when the URL has no explicit port, so the scheme default (443
			// or 80) is used.
			if( port<=0) { if( tspURL.getProtocol().equals("https")) {port = 443;} else {port = 80;}};
			if( IsPortOpen.isPortOpen(tspURL.getHost(), port)){
				LogMethod.warning("UI:The TS Provider is accessible!");
			} else {
				LogMethod.warning("UI:The TS Provider is not accessible!");
			}
			return archName;
		}
		
		LogMethod.info("UI:File count:" + files.size() + " Digest time:",
				TimeDeltaToString.timeDeltaToStringMS(start1, System.currentTimeMillis()) );
		LogMethod.info("UI:SHA-512 digest:",StringMethods.getHexString(digest));
		LogMethod.info("UI:Sending timestamp request...");
		start1 = System.currentTimeMillis();
		// Index 0 holds the DER request and index 1 the provider's response; both are already
		// checked against each other.
		byte tsr_sign[][] = requestAndSaveTimestampFromProvider(tspURL,digest,user,passwd);
		byte tsr[] = tsr_sign[0];
		byte sign[] =  tsr_sign[1];
		LogMethod.info("UI:Valid response Received, time:",
				TimeDeltaToString.timeDeltaToStringMS(start1, System.currentTimeMillis()) );
		
		start1 = System.currentTimeMillis();
		LogMethod.info("Return TimestampResponse hex:", StringMethods.getHexString(sign));
		LogMethod.info("Creating document archive:", archName);
		FileOutputStream fout = new FileOutputStream(archName);
		Manifest m = new Manifest();
		Attributes ma = m.getMainAttributes();
		ma.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		// Main-Class makes the jar runnable with TimestampArchMain, which is copied into it below.
		ma.put(Attributes.Name.MAIN_CLASS, TimestampArchMain.class.getName());
		ma.put(new Attributes.Name("Timestamp-provider"), tspURL.toString());
		ma.put(new Attributes.Name("Timestamp-provider-user"), user);
		ma.put(new Attributes.Name("Signed-Local-Time"), date.toString());
		ma.put(new Attributes.Name("Signed-File-Count"), "" + files.size());
		ma.put(new Attributes.Name("Digest-SHA-512-Hex"), StringMethods.getHexString(digest));
		// TSR-bin and TS-bin name the entries holding the request and the response;
		// decodeTimestampInfo finds them through these values.
		ma.put(new Attributes.Name("TSR-bin"), "tsr.bin");
		ma.put(new Attributes.Name("TS-bin"), "doctimestamp.p7s");
		JarOutputStream zs = new JarOutputStream(fout,m);
		// Turns the class name into its resource path, e.g.
		// com.ibm.rlt.doctimestamp.TimestampArchMain becomes
		// com/ibm/rlt/doctimestamp/TimestampArchMain.class.
		String n = TimestampArchMain.class.getName().replaceAll("\\.", "/")+".class";
		ZipEntry e = new ZipEntry(n);
		zs.putNextEntry(e);
		
		CopyStreamMethod.copyStream(GetResourceAsStreamMethod.getResourceAsStream(n), zs, false); 
		zs.closeEntry();
		
		e = new ZipEntry("tsr.bin");
		zs.putNextEntry(e);
		zs.write(tsr);
		zs.closeEntry();
		
		e = new ZipEntry("doctimestamp.p7s");
		zs.putNextEntry(e);
		zs.write(sign);
		zs.closeEntry();
		
		
		e = new ZipEntry("file_list_digests.txt");
		zs.putNextEntry(e);
		// The PrintStream is flushed but never closed, since closing it would close the jar stream
		// before the file entries are added.
		PrintStream out = new PrintStream(zs);
		// Each line is "<SHA-256 hex>,<relative path>", in the same order used for the combined
		// digest.
		for( FileAndDigest fd : files) {
			out.print(StringMethods.getHexString( fd.digest ));
			out.print(',');
			out.println(fd.archName);
		};
		out.flush();
		zs.closeEntry();
		
		// A single file is stored under its bare name; otherwise each file keeps its root-relative
		// path under "files/".
		if( files.size() != 1 ){
			for( FileAndDigest fd : files) {
				ZipCompressMethod.zipAdd(zs, fd.f, null, "files/" + fd.archName);
			}
		} else {
			ZipCompressMethod.zipAdd(zs, files.get(0).f, null, "files/" + files.get(0).f.getName());
		}

		zs.flush();
		zs.close();
		fout.close();
		
		LogMethod.info("UI:End creating archive time:",TimeDeltaToString.timeDeltaToStringMS(start1, System.currentTimeMillis()));
		LogMethod.info("UI:End signing document time:",TimeDeltaToString.timeDeltaToStringMS(start, System.currentTimeMillis()));
		// Removes the "tsr" request copy that generateTSA writes to the working directory.
		File ftsr = new File("tsr");
		if( ftsr.exists()){
			ftsr.delete();
		}
		
		return archName;
	}

	@UIAttr(
			UUID = "25eea41a-6a23-4f2c-b0a1-f67c3220ad58", 
			paramNames = "timestampFile,_ui"
	)
	public static void decodeTimestampInfo(File timestampFile, IAppHumanInterface.IProcessUserInterface _ui) 
			throws Exception
			{
		// Output goes to the interface's error stream, and a failed content check is reported by
		// throwing after the details are printed.
		if( !timestampFile.exists()) throw new FileNotFoundException(timestampFile.toString());
		PrintStream out = _ui.getUserErrorStream();
		JarFile jar = new JarFile(timestampFile);
		
		try {
			
			JarEntry e = null;
		
			
			Manifest m = jar.getManifest();
			Attributes attrs = m.getMainAttributes();
			{
				String val = attrs.getValue("Timestamp-provider");
				// The Timestamp-provider attribute is the only check that the jar was built by
				// timestampDocument.
				if( val == null ){
					throw new Exception("This Jar h=does not have the correct manifest structure, missing required Main Attribute:" + "Timestamp-provider" );
				}
			}
			
			out.println("Timestamped Archive:"+ timestampFile);
			out.print("Timestamp provider:");
			out.println(attrs.getValue("Timestamp-provider"));
			out.print("Signed Local Time:");
			out.println(attrs.getValue("Signed-Local-Time"));
			
			out.print("Signed File Count:");
			out.println(attrs.getValue("Signed-File-Count"));
			
			out.print("TSR Digest (SHA-512) Hex:");
			out.println(attrs.getValue("Digest-SHA-512-Hex"));
		
			String tsrName = attrs.getValue("TSR-bin");
			String tsName = attrs.getValue("TS-bin");
			
			// Entry names are taken from the manifest rather than being fixed, so the reader
			// follows whatever TSR-bin and TS-bin name.
			e = jar.getJarEntry(tsrName);
			byte tsr[] = ReadStreamMethod.readStream(jar.getInputStream(e));
			e = jar.getJarEntry(tsName);
			byte ts[] = ReadStreamMethod.readStream(jar.getInputStream(e));
			
			out.print("TS valid from TSR:");
			// Arguments are response first, then request.
			if( !validateTSA(ts,tsr) ){
			  out.println("No");
			} else {
				out.println("Yes");
			}
			Map<String,String> info = decodeTSRSP(ts,tsr);
			out.print("TS time:");
			out.println(info.get("tokenInfo.genTime"));
			out.print("TS serial:");
			out.println(info.get("tokenInfo.serialNumber"));
			
			boolean pass = TimestampArchMain.checkArchive(jar,out);
			if( ! pass ){
				throw new Exception("Vile validation by checksum failed!");
			}
		} finally {
		  // The jar is closed even when validation or parsing throws.
		  jar.close();
		}
	}

	/**
	 * Accepts a file only when the whole path matches the pattern, not just part of it.
	 */
	public static class RegExpFileFilter implements IFileFilter {
		private Pattern rex;

		public RegExpFileFilter(String regex) {
			super();
			// The whole expression, including its "re:" prefix, is passed to RegExpFromString.
			rex = RegExpFromString.regExpFromString(regex);
		}
		
		@Override
		public  boolean accept(File file) {
			Matcher m;
			try {
				m = rex.matcher(file.getCanonicalPath());
			} catch (IOException e1) {
				// The absolute path is matched when the canonical path cannot be resolved.
				m = rex.matcher(file.getAbsolutePath());
			}
			return m.matches();
		}
		
		
	};
	
	/**
	 * Returns null (accept all) for null and for any expression without the "re:" prefix.
	 */
	public static IFileFilter buildFileFilter(String expr) throws Exception {
		if( expr == null ) return null;
		if( expr.startsWith("re:")) return new RegExpFileFilter(expr);
		return null;
	};
	
	/**
	 * Collects the files under every root into fl, then hashes them in list order. A file's bytes
	 * go both into its own SHA-256 and into one shared SHA-512, which is returned.
	 */
	public static byte[] computeBinaryDigest(
			File roots[], 
			List<FileAndDigest> fl,
			IFileFilter ff,
			boolean simulate
			) 
					throws NoSuchAlgorithmException, IOException, ISerializable.InitException
					{
		
		MessageDigest md = MessageDigest.getInstance("SHA-512");
		LogMethod.info("MessageDigest:", "SHA-512"," md_length:",md.getDigestLength());
		byte dataBytes[] = new byte[8192];
		for( File target : roots ){
			// p is the length of the prefix to strip from each path. For root file /a/b/c.txt the
			// parent "/a/b" gives p = 5 and archName "c.txt". For root folder /a/b, p = 5 again,
			// so /a/b/x/y.txt becomes "x/y.txt".
			int p = (target.isFile() ? target.getParent().length(): target.getPath().length() ) + 1;
			
			if( target.isDirectory()){
				FileIterator fileIterator = new FileIterator(target, true,1000);
				for( File f :fileIterator ){
					FileAndDigest fdx  = new FileAndDigest(f);
					fdx.archName = f.getAbsolutePath().substring(p);
					
					if( ff == null ) { 
						fl.add(fdx);
					} else if( ff.accept(f) ) {
						fl.add(fdx);
					}
				}
				// Sorts the whole list, including entries from earlier roots. A single-file root
				// added after the last folder root keeps its insertion position.
				Collections.sort(fl);
			} else {
				FileAndDigest fdx  = new FileAndDigest(target);
				fdx.archName = target.getAbsolutePath().substring(p);
				fl.add(fdx);
			}
		};
		
		for( FileAndDigest fd : fl){
        	int nread = 0; 
        	// A fresh SHA-256 per file gives each file its own digest for the listing, separate
        	// from the combined SHA-512.
        	MessageDigest d = MessageDigest.getInstance("SHA-256");
			InputStream istr = new FileInputStream(fd.f);
			while ((nread = istr.read(dataBytes)) != -1) {
				// In simulation mode each chunk read only logs the file name, so neither digest
				// receives data.
				if( simulate ) {
					LogMethod.warning("UI:", fd.f);
					continue;
				}
				md.update(dataBytes, 0, nread);
				d.update(dataBytes, 0, nread);
			};
			istr.close();
			fd.digest = d.digest();
		}
		// Because bytes are concatenated with no separators, the result depends on both file
		// contents and their order in fl.
		return md.digest();
	};
	
	public static byte[][] requestAndSaveTimestampFromProvider(URL tspURL,byte[] digest,
					String user,String password ) 
					throws IOException, NoSuchAlgorithmException, TSPException
				{
		ByteArrayOutputStream sig = new ByteArrayOutputStream();
		byte tsr[] = generateTSA(digest);
		
		
		// The DER-encoded request is POSTed with content type application/timestamp-query, and the
		// reply body is collected into sig.
		HttpMethods.sendDoc(tspURL,"POST",user,password,"application/timestamp-query",null, tsr.length , new ByteArrayInputStream(tsr),sig);
		byte sigd[] = sig.toByteArray();
		// A reply that does not match the request or fails signature checks aborts before anything
		// is written.
		if( !validateTSA(sigd,tsr) ) {
			throw new TSPException("Timestamp response does not match the request");
		}
		LogMethod.info("TS Decoded:",decodeTSRSP(sigd,tsr));
		return new byte[][]{tsr,sigd};
	}
	
	/**
	 * Builds an RFC 3161 request for a SHA-512 imprint. It also saves the encoded bytes to the
	 * file "tsr" in the working directory.
	 */
	public static byte[] generateTSA(byte[] digest) throws IOException
	{
		TimeStampRequestGenerator tsagen = new TimeStampRequestGenerator();
		// Asks the provider to include its certificate in the token, which validateTSA needs to
		// check the signature.
		tsagen.setCertReq(true);
		TimeStampRequest tsr = tsagen.generate(TSPAlgorithms.SHA512,digest);
		byte tsre[] = tsr.getEncoded();
		
		FileOutputStream out = new FileOutputStream("tsr");
		out.write(tsre);
		out.flush();
		out.close();
		return tsre;
	}

	/**
	 * Returns true only if the response matches the request and the token's signature verifies
	 * against the certificate it carries. A missing token, a missing matching certificate or any
	 * validation failure yields false.
	 */
	public static boolean validateTSA(byte[] tsrspd, byte[] tsrqd) throws TSPException, IOException{
		TimeStampResponse tsr = new TimeStampResponse(tsrspd);
		try {
			// Checks the response against the request: message imprint, nonce and certificate
			// request flag.
			tsr.validate(new TimeStampRequest(tsrqd));
			// the token is signed by the certificate it carries (requested by setCertReq)
			TimeStampToken tk = tsr.getTimeStampToken();
			if (tk == null) return false;
			// Picks the certificate whose issuer and serial match the signer ID; none found throws
			// NoSuchElementException, caught below.
			X509CertificateHolder cert = (X509CertificateHolder) tk.getCertificates().getMatches(tk.getSID()).iterator().next();
			tk.validate(new JcaSimpleSignerInfoVerifierBuilder().build(cert));
		} catch (TSPException | OperatorCreationException | CertificateException | NoSuchElementException e) {
			return false;
		}
		return true; 
  }
	/**
	 * Flattens response and token fields into string entries keyed "status", "statusMessage" and
	 * "tokenInfo.*". Absent optional fields are left out rather than stored as null.
	 */
	static public Map<String, String> decodeTSRSP(byte[] tsrspd, byte[] tsrd )
			throws TSPException, IOException{
		Map<String,String> m = new java.util.HashMap<String,String>();
		// parsed only to reject a malformed request
		new TimeStampRequest(tsrd);
		TimeStampResponse tsr = new TimeStampResponse(tsrspd);
		TimeStampToken tk = tsr.getTimeStampToken();
		
		TimeStampTokenInfo tstki = tk.getTimeStampInfo();
		
		// Status is the numeric PKIStatus value as text, e.g. "0" for granted.
		m.put("status",""+tsr.getStatus());
		
		addIfNotNull("statusMessage",tsr.getStatusString(),m);

		addIfNotNull("tokenInfo.genTime", tstki.getGenTime(),m );
		addIfNotNull("tokenInfo.genTimeAccuracy", tstki.getGenTimeAccuracy(), m);
		
		addIfNotNull("tokenInfo.hashAlgorithm", tstki.getHashAlgorithm().getAlgorithm().getId(),m);
		addIfNotNull("tokenInfo.serialNumber",tstki.getSerialNumber(),m);
		addIfNotNull("tokenInfo.TSAuthority",tstki.getTsa(),m);
		addIfNotNull("tokenInfo.Policy",tstki.getPolicy(),m);
		
		return m;
	};
	
	/**
	 * Stores value.toString() under key, skipping null so readers can tell absent fields with
	 * containsKey.
	 */
	public static void addIfNotNull(String key, Object value, Map<String,String> m ){
		if( value==null) return;
		m.put(key,value.toString());
	}
	
}
