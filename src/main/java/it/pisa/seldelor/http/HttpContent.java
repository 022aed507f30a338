package it.pisa.seldelor.http;

/**
 * Tipo del contenuto di una risposta HTTP, dall'intestazione Content-Type.
 */
public class HttpContent {

	private final String contentType;
	private final String charset;

	public HttpContent(String contentType) {
		this.contentType = contentType;
		this.charset = charsetDi(contentType);
	}

	public String getContentType() {
		return contentType;
	}

	/**
	 * Il parametro charset del Content-Type; null se non c'e'.
	 */
	public String getCharset() {
		return charset;
	}

	static String charsetDi(String contentType) {
		if (contentType == null)
			return null;
		String[] parti = contentType.split(";");
		for (int i = 1; i < parti.length; i++) {
			String p = parti[i].trim();
			if (p.toLowerCase().startsWith("charset=")) {
				String cs = p.substring(8).trim();
				if (cs.startsWith("\"") && cs.endsWith("\"") && cs.length() > 1)
					cs = cs.substring(1, cs.length() - 1);
				return cs.length() == 0 ? null : cs;
			}
		}
		return null;
	}
}
