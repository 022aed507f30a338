package it.pisa.seldelor.password;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Codifica a senso unico delle password: SHA-256 (in esadecimale) dell'utente seguito dalla
 * password. Le password salvate con la crittografia attiva sono in questa forma.
 */
public class PwdManager {

	public String getEncoded(String pwd, String user) throws Exception {
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		// A null user or password counts as empty. User "ab" with password "cd" hashes the text
		// "abcd".
		byte[] h = md.digest(((user == null ? "" : user) + (pwd == null ? "" : pwd)).getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : h)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}
