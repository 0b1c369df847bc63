/*
 * Holds the rates of one test: a cross-validation value, and optionally confusion counts, nsv and
 * S.
 */
package svm;

public class Taxa {
	public Taxa(float cross,float tp, float fp,float  tn, float fn, float nsv ) {
		this.cross = cross;
		this.tp = tp;
		this.fp = fp;
		this.tn = tn;
		this.fn = fn;
		this.nsv = nsv;
		// S = tp/(tp+fn). For example, tp 8 and fn 2 give 0.8, and with both zero the float
		// division gives NaN.
		S = tp/(tp+fn);
	}
	
	public Taxa(float cross) {
		this.cross = cross;
	}
	
	public Taxa(float cross, float S){
		this.cross = cross;
		this.S = S;
	}
	
	public float cross;
	public float tp;
	public float fp;
	public float tn;
	public float fn;
	public float nsv;
	public float S;	
}
