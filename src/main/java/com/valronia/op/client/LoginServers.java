/*
 * Holds a comma-separated list of IP:PORT strings and hands them out round robin. setServers
 * splits and trims the string into serverList, and getNext returns the head and moves it to the
 * tail, so repeated calls cycle through the list. clone builds a new instance from the stored
 * string, so its rotation starts again at the first entry.
 */
package com.valronia.op.client;

import java.util.LinkedList;

public class LoginServers {
	
	private String servers = "";

	private LinkedList<String> serverList = new LinkedList<String>();

	public LoginServers(String servers) {
		this.setServers(servers);
	}
	
	@Override
	protected Object clone(){
		return new LoginServers(servers);
	}
	/**
	 * 取 IP:PORT 列表个数
	 * @return 个数
	 */
	public int getLength(){
		return (serverList!=null)?serverList.size():0;
	}
	
	/**
	 * 取下一个 IP:PORT
	 * @return IP:PORT
	 */
	public String getNext(){
		String server = null;
		if(serverList!=null){
			if(serverList.size()>0){
				// With [a, b], calls return a, b, a, b and so on, because the head is moved to the
				// end each time.
				server = serverList.get(0);
				serverList.remove(0);
				serverList.add(server);
			}
		}
		return server;
	}
	
	/**
	 * 设置 IP:PORT 列表
	 * @param servers IP:PORT 列表
	 */
	public void setServers(String servers) {
		this.servers = servers;
		if(servers==null || "".equals(servers)){
			serverList = new LinkedList<String>();
			return;
		}
		// Entries are trimmed but not checked, so "a:1, ,b:2" yields three entries, including an
		// empty one.
		String[] all = servers.split(",");
		serverList.clear();
		for(int i=0; i<all.length; i++){
			serverList.add(all[i].trim());
		}
	}

	/**
	 * 取 IP:PORT 列表
	 * @return IP:PORT 列表
	 */
	public String getServers() {
		return servers;
	}


	public LinkedList<String> getServerList() {
		return serverList;
	}
	
	public static void main(String args[]){
		LoginServers servers = new LoginServers("");
		System.out.println(servers.getLength());
		
		servers = new LoginServers(null);
		System.out.println(servers.getLength());
		
		servers = new LoginServers("127.0.0.1:2010");
		System.out.println(servers.getNext());
		System.out.println(servers.getNext());
		
		servers = new LoginServers("192.168.1.1:1111,192.168.1.2.2222");
		System.out.println(servers.getNext());
		System.out.println(servers.getNext());
		System.out.println(servers.getNext());
		System.out.println(servers.getNext());
		System.out.println(servers.getNext());
		System.out.println(servers.getNext());
		
		System.out.println(servers);
		System.out.println(servers.clone());
	}
}
