/*
 * Maps network names to Ticket objects in a HashMap, and the int overloads key by the decimal
 * string of the number. Adding under an existing name replaces the older ticket, and a null name
 * or ticket is ignored on add.
 */
package com.valronia.op.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TicketManager {

	private HashMap<String,Ticket> list = new HashMap<String,Ticket>();
	
	public TicketManager(){
		
	}
	
	public void addTicket(int i,Ticket ticket){		
		this.addTicket(Integer.toString(i), ticket);
	}
	
	public void addTicket(String networkName,Ticket ticket){
		if(networkName!=null && ticket!=null){
			list.put(networkName, ticket);
		}
	}
	
	public boolean removeTicket(int i){
		return this.removeTicket(Integer.toString(i));
	}
	
	public boolean removeTicket(String networkName){
		
		// Returns true whether or not the name was present.
		list.remove(networkName);
		return true;
	}
	
	public boolean removeTicket(Ticket ticket){
		boolean re = false;
		Iterator<Map.Entry<String, Ticket>> iter = list.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Ticket> entry = iter.next();
			Ticket old = (Ticket)entry.getValue();
			// Removes the first entry whose ticket equals the argument, by key, and then breaks so
			// the iterator is not used after the map changed. If several entries match, HashMap
			// iteration order decides which one goes.
			if(old!=null && old.equals(ticket)){
				list.remove(entry.getKey());
				re = true;
				break;
			}
		}
		return re;
	}
	
	public Ticket getTicket(int i) {
		return this.getTicket(Integer.toString(i));	
	}
	
	public Ticket getTicket(String networkName){
		Ticket ticket = null;
		if(networkName!=null){
			ticket = (Ticket)list.get(networkName);
		}
		return ticket;
	}
	
	public static void main(String args[]){
		TicketManager manager = new TicketManager();
		
		Ticket t1 = new Ticket();
		t1.setIp("10.252.3.353");
		manager.addTicket("wifi",t1);
		
		Ticket t2 = new Ticket();
		t2.setIp("10.252.3.354");
		manager.addTicket("3g",t2);
		
		System.out.println(manager.list.size());
		System.out.println(manager.getTicket("wifi").getIp());
		
		t1.setIp("10.252.3.333");
		Ticket t3 = new Ticket();
		t3.setIp("10.252.3.333");
		manager.addTicket("wifi",t3);
		System.out.println(manager.getTicket("wifi").getIp());
		System.out.println(manager.getTicket("3g").getIp());
		
		manager.removeTicket("3g");
		
		System.out.println(manager.getTicket("3g"));
		
	}
}
