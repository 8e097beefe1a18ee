package com.belrovia.db;

/**
 * UserInfo class contains component getter/setter methods
 */
public class UserInfo {
	// fields
	int id;
	String ulogin;
	String upwd;
	int fkuser;
	int issave;
	String hash;
	String dname;
	/**
	 * Empty constructor
	 */
	public UserInfo() {

	}
	/**
	 * Constructor
	 * @param _id row id of table
	 * @param _loginName login user name
	 * @param _loginPwd login pwd
	 * @param _fkuser user foreign key
	 * @param _isSave isSave login information
	 * @param _userHash user login hash code
	 * @param _dName display name of the user
	 */
	public UserInfo(int _id, String _loginName, String _loginPwd, int _fkuser, int _isSave, String _userHash,String _dName) {
		id = _id;
		ulogin = _loginName;
		upwd = _loginPwd;
		fkuser = _fkuser;
		issave = _isSave;
		hash = _userHash;
		dname = _dName;
	}
	/**
	 * Constructor
	 * @param _loginName login user name
	 * @param _loginPwd login pwd
	 * @param _fkuser user foreign key
	 * @param _isSave isSave login information
	 * @param _userHash user login hash code
	 * @param _dName display name of the user
	 */
	public UserInfo(String _loginName, String _loginPwd, int _fkuser, int _isSave, String _userHash,String _dName) {
		ulogin = _loginName;
		upwd = _loginPwd;
		fkuser = _fkuser;
		issave = _isSave;
		hash = _userHash;
		dname = _dName;
	}
	/**
	 * Get row ID
	 * @return primary key ID
	 */
	public int getID(){
		return this.id;
	}
	/**
	 * Set row ID
	 * @param _id integer to set as primary key
	 */
	public void setID(int _id){
		this.id = _id;
	}
	
	/**
	 * Get login user name
	 * @return string user login name
	 */
	public String getLogin(){
		return this.ulogin;
	}
	/**
	 * Set user login name
	 * @param _login user login name
	 */
	public void setLogin(String _login){
		this.ulogin = _login;
	}
	/**
	 * Get user login password
	 * @return String user's login password
	 */
	public String getPwd(){
		return this.upwd;
	}
	/**
	 * Set user login password
	 * @param _pwd user's login password
	 */
	public void setPwd(String _pwd){
		this.upwd = _pwd;
	}
	
	public int getFkuser(){
		return this.fkuser;
	}
	public void setFkuser(int _id){
		this.fkuser = _id;
	}
	public int getIsSave(){
		return this.issave;
	}
	public void setIsSave(int _cmd){
		this.issave = _cmd;
	}
	public String getHash(){
		return this.hash;
	}
	public void setHash(String _hash){
		this.hash = _hash;
	}
	public String getDName(){
		return this.dname;
	}
	public void setDName(String _name){
		this.dname = _name;
	}
}
