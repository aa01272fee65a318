/*
 * Holds bookkeeping for a HuanhuanService: an active list, a pending list and a sequence counter.
 * All three are reached through static accessors that take the instance.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.service.HuanhuanService;

import java.util.ArrayList;

public class ServiceState
{
	final HuanhuanService service;
    private final ArrayList active;
    private final ArrayList pending;
    private int sequence;
    /**
     * Post-increment: the first call returns 0 and leaves 1 as the next value. getSequence reads
     * the next value without advancing it.
     */
    public static int nextSequence(ServiceState serviceState) {
        return serviceState.sequence++;
    }
    public static ArrayList getActive(ServiceState serviceState) {
        return serviceState.active;
    }
    public static ArrayList getPending(ServiceState serviceState) {
        return serviceState.pending;
    }
    public static int getSequence(ServiceState serviceState) {
        return serviceState.sequence;
    }
	public ServiceState(HuanhuanService huanhuanservice) {
		sequence = 0;
        service = huanhuanservice;
        active = new ArrayList();
        pending = new ArrayList();
    }
}
