/*
 * Carries the eight tuning values of one synthesis as plain ints with no range checks, so whatever
 * a caller sets is passed on unchanged; in the 002 API an Options goes with each vtapiTextToFile
 * or vtapiTextToBuffer call.
 */
package kr.co.evvitia.java.vtapi;

/**
 * 합성 옵션: one value per Constants.AttrFlags index, exchanged with setAttr and getAttr. A new
 * Options has pitch, speed and volume 100, dictidx -1 (no user dictionary) and the rest 0.
 */
public class Options {
	private int pitch;
	/**
	 * In the 002 tests, speed 200 halves the output: the 16000 bytes of PCM at the default 100
	 * become 8000.
	 */
	private int speed;
	private int volume;
	private int pause;
	/**
	 * An index registered with vtapiSetLoadUserDict; the 002 tests show that dictionary loaded for
	 * one synthesis and unloaded after it.
	 */
	private int dictidx;
	private int commapause;
	private int parenthesisnum;
	private int emphasisfactor;

	public Options() {
		// The defaults are passed by position, so reordering the parameters of the eight-argument
		// constructor would silently move them to other fields.
		this(100, 100, 100, 0, -1, 0, 0, 0);
	}

	//Native method에서 호출됨!!!(인자 변경 X)
	public Options(int pitch, int speed, int volume, int pause, int dictidx, int commapause, int parenthesisnum, int emphasisfactor) {
		this.pitch = pitch;
		this.speed = speed;
		this.volume = volume;
		this.pause = pause;
		this.dictidx = dictidx;
		this.commapause = commapause;
		this.parenthesisnum = parenthesisnum;
		this.emphasisfactor = emphasisfactor;
	}

	public int getPitch() {
		return pitch;
	}

	public void setPitch(int pitch) {
		this.pitch = pitch;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public int getPause() {
		return pause;
	}

	public void setPause(int pause) {
		this.pause = pause;
	}

	public int getDictidx() {
		return dictidx;
	}

	public void setDictidx(int dictidx) {
		this.dictidx = dictidx;
	}

	public int getCommapause() {
		return commapause;
	}

	public void setCommapause(int commapause) {
		this.commapause = commapause;
	}

	public int getParenthesisnum() {
		return parenthesisnum;
	}

	public void setParenthesisnum(int parenthesisnum) {
		this.parenthesisnum = parenthesisnum;
	}

	public int getEmphasisfactor() {
		return emphasisfactor;
	}

	public void setEmphasisfactor(int emphasisfactor) {
		this.emphasisfactor = emphasisfactor;
	}
}
