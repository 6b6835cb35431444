package hr.obderia.b24.ziisc.ui.components.frame.model;

import java.util.Date;

/**
 * One row of the documents table. anyType holds the list specific last column: a Boolean (signed)
 * for drafts, the send status text for sent documents, null otherwise.
 */
public class TableRow {

	private String name;
	private Date date;
	private String appId;
	private String docType;
	private String signer;
	private Object anyType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getDocType() {
		return docType;
	}

	public void setDocType(String docType) {
		this.docType = docType;
	}

	public String getSigner() {
		return signer;
	}

	public void setSigner(String signer) {
		this.signer = signer;
	}

	public Object getAnyType() {
		return anyType;
	}

	public void setAnyType(Object anyType) {
		this.anyType = anyType;
	}
}
