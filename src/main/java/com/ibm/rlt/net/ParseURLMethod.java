package com.ibm.rlt.net;

import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.logging.LogMethod;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseURLMethod implements IClassOfMethods {
	/**
	 * Used with find, so it matches anywhere in the string. parseURL additionally requires the
	 * match to start at index 0.
	 */
	static final Pattern URL_PROTOCOL_REX = Pattern.compile("\\w+\\:");
	
	public static class URIInfo{
		URI uri;
		String protocol;
		String host;
		int port;
		String path;
		Map<String,String> attrs;
		
		public URI buildURI(){
			StringBuilder sb = new StringBuilder();
			sb.append(this.protocol);
			sb.append("://");
			sb.append(this.host);
			sb.append(':');
			sb.append(this.port);
			sb.append((this.path.charAt(0)=='/'?this.path:'/'+this.path));
			if(attrs!=null && attrs.size()>0){
				sb.append('?');
				List<String> keys = new ArrayList<String>();
				keys.addAll(attrs.keySet());
				Collections.sort(keys);
				boolean first = true;
				for(String key:keys){
					if(!first){
						sb.append('&');
					}else{
						first=false;
					}
					sb.append(key);
					sb.append('=');
					try {
						sb.append(URLEncoder.encode(attrs.get(key),"UTF-8"));
					} catch (UnsupportedEncodingException e) {
						continue;
					}
				}
			}
			try {
				return new URI(sb.toString());
			} catch (URISyntaxException e) {
				return null;
			}
		}

		public URI getURI() {
			return uri;
		}

		public String getProtocol() {
			return protocol;
		}

		public void setProtocol(String protocol) {
			this.protocol = protocol;
		}

		public String getHost() {
			return host;
		}

		public void setHost(String host) {
			this.host = host;
		}

		public int getPort() {
			return port;
		}

		public void setPort(int port) {
			this.port = port;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public Map<String, String> getAttrs() {
			return attrs;
		}

		public void setAttrs(Map<String, String> attrs) {
			this.attrs = attrs;
		}

	}
	
	public static URIInfo parseURI(String suri) throws URISyntaxException {
		Matcher m = URL_PROTOCOL_REX.matcher(suri);
		if(m.find()){
			return parseURI(new URI(suri));
		}else{
			File f = new File(suri);
			if(!f.isAbsolute()){
				// Relative paths are resolved against the working directory from GetCWDMethod, not
				// against the JVM's own default.
				f = new File(GetCWDMethod.getCWD(),suri);
			}
			if(f.exists()){
				suri = f.getAbsoluteFile().toURI().toString();
			}else{
				suri = "none://"+suri;
			}
			return parseURI(new URI(suri));
		}


	}
	
	public static URIInfo parseURI(URI uri) {
		if(uri==null) {
			return null;
		}
		URIInfo info = new URIInfo();
		info.uri = uri;
		info.protocol = uri.getScheme();
		info.host=uri.getHost();
		// URI.getPort gives -1 when no port is present, which the default-port block below relies
		// on.
		info.port=uri.getPort();
		info.path=uri.getPath();
		String query = uri.getQuery();
		if(query!=null){
			String[] a = query.split("&");
			if(a.length>0){
				if(info.attrs==null)
					info.attrs=new HashMap<String,String>();
			}
			for(String v:a){
				// Only the first two pieces are kept, so "a=b=c" maps a to "b". A name without '='
				// maps to null.
				String[] nv = v.split("=");
				if(nv.length>1){
					try {
						info.attrs.put(nv[0], URLDecoder.decode(nv[1],"UTF-8"));
					} catch (UnsupportedEncodingException e) {
						LogMethod.warning(e);
					}
				}else{
					info.attrs.put(nv[0],null);
				}
			}
		}
		if(info.port<=0){
			if(info.protocol.equalsIgnoreCase("http")){
				info.port=80;
			}else if(info.protocol.equalsIgnoreCase("https")){
				info.port=443;
			}else if(info.protocol.equalsIgnoreCase("ssh")||info.protocol.equalsIgnoreCase("sftp")){
				info.port=22;
			}//else what is the default port 
		}
		return info;
	}
	
	public static URL parseURL(File f) {
		try {
			// A conversion failure yields null.
			return f.toURI().toURL();
		} catch (MalformedURLException e) {
			return null;
		}
	}
	
	/** Existing files are converted directly; otherwise the string must start with a word-character protocol followed by ':' */
	public static URL parseURL(String s) {
		// An existing file takes precedence over protocol parsing. If converting that file to a
		// URL fails, the string falls through to the protocol check.
		if(s==null)
			{return null;}
		File f = new File(s);
		if(f.exists()){
			try {
				return f.toURI().toURL();
			} catch (MalformedURLException e) {
			}
		}
		Matcher m = URL_PROTOCOL_REX.matcher(s);
		if(!m.find()) {
			return null;
		}else if(m.start()>0) {
			return null;
		}else {
			try {
				return new URL(s);
			} catch (MalformedURLException e) {
				return null;
			}
		}
	}
}
