package it.pisa.seldelor.isas2;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Utente ISAS collegato e i suoi permessi sulla procedura: per ogni chiave funzionale (kfunc) la
 * tabella dei servizi concessi (kserv: CONS, INSE, MODI, CANC, ...).
 */
public class ISASUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String kuser;
	private String descUser;
	private Integer gid;
	@SuppressWarnings("rawtypes")
	private Hashtable funcs;

	@SuppressWarnings("rawtypes")
	ISASUser(String kuser, String descUser, Integer gid, Hashtable funcs) {
		this.kuser = kuser;
		this.descUser = descUser;
		this.gid = gid;
		// The table is kept as given and getFuncs returns it, so changes to it change the
		// permissions.
		this.funcs = funcs;
	}

	public boolean canIUse(String kfunc) {
		// Null is refused first because Hashtable throws on a null key.
		return kfunc != null && funcs.containsKey(kfunc);
	}

	@SuppressWarnings("rawtypes")
	public boolean canIUse(String kfunc, String kserv) {
		if (kfunc == null || kserv == null)
			return false;
		Object servizi = funcs.get(kfunc);
		// A function whose value is not a Hashtable grants no service.
		return servizi instanceof Hashtable && ((Hashtable) servizi).containsKey(kserv);
	}

	@SuppressWarnings("rawtypes")
	public Hashtable getFuncs() {
		return funcs;
	}

	public String getKUser() {
		return kuser;
	}

	public String getDescUser() {
		return descUser;
	}

	public Integer getGid() {
		return gid;
	}
}
