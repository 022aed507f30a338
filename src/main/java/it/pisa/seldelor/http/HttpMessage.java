package it.pisa.seldelor.http;

/**
 * Un scambio HTTP: il corpo della richiesta con il suo Content-Type e, dopo l'invio, il tipo
 * del contenuto della risposta.
 */
public class HttpMessage {

	private byte[] requestBytes;
	private String requestContentType;
	private HttpContent response;

	public void setRequestBytes(byte[] bytes, String contentTypeAndCharset) {
		this.requestBytes = bytes;
		this.requestContentType = (contentTypeAndCharset == null) ? null : contentTypeAndCharset.trim();
	}

	public byte[] getRequestBytes() {
		return requestBytes;
	}

	public String getRequestContentType() {
		return requestContentType;
	}

	public HttpContent getResponse() {
		return response;
	}

	void setResponse(HttpContent response) {
		this.response = response;
	}
}
