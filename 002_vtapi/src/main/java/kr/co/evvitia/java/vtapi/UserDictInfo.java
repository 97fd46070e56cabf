/*
 * Pairs a fixed index with a path that can change; registering an index again updates the path of
 * this same object rather than replacing it.
 */
package kr.co.evvitia.java.vtapi;

/**
 * 사용자 사전 정보: the index a synthesis names through Options' dictidx, and the file to load.
 */
public class UserDictInfo {
	private int idx;
	private String path;

	public UserDictInfo(int idx, String path) {
		this.idx = idx;
		this.path = path;
	}

	public int getIdx() {
		return idx;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
