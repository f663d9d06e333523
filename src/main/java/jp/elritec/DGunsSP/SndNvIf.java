package jp.elritec.DGunsSP;

import java.util.ArrayList;

/**
 * The queue of sound commands. The native engine (by JNI) and DGunsSP.init send them; Analyze runs
 * them on the GL thread through SndCmd; the queue is only touched under the class's lock.
 */
class SndNvIf {

	private static ArrayList<int[]> m_List = null;	// made by StsInit or InitList

	// empties the queue
	static synchronized void StsInit() {
		m_List = new ArrayList<int[]>();
	}

	// adds a command
	static synchronized void SendMesNv(int cmd, int val) {
		// m_List must already exist, made by StsInit or InitList.
		m_List.add(new int[] { cmd, val });
	}

	// readies the queue for SetUp; commands sent before it keep waiting
	static synchronized void InitList() {
		if (m_List == null) m_List = new ArrayList<int[]>();
	}

	// runs every waiting command in order and gives their count
	static int Analyze() {
		ArrayList<int[]> list;
		synchronized (SndNvIf.class) {
			list = m_List;
			// Swaps in an empty queue under the lock and runs the taken one outside it, so senders
			// never wait on sound work. Commands sent meanwhile wait for the next Analyze.
			m_List = new ArrayList<int[]>();
		}
		for (int[] cmd : list) {
			SndCmd.Exec(cmd[0], cmd[1]);
		}
		return list.size();
	}

	void term() {
		// Drops every waiting command.
		StsInit();
	}
}
