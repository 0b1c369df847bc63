/*
 * Holds one tab-separated result row. Its columns are name, kernel, perc, cross, tp, fp, tn, fn,
 * Acc, S, Sp, nSv, C and gama. Each reading constructor consumes exactly one line from the shared
 * reader, so objects must be built in file order.
 */
package svm;

import java.io.BufferedReader;

class Resultado {
	public String nome;
	public int kernel;
	public int perc;
	public float tp;
	public float fp;
	public float tn;
	public float fn;
	public float Acc;
	public float S;
	public float Sp;
	public int nSv;
	public float C, gama, cross, qui;
		
	/**
	 * A failure while parsing is caught and printed. Fields parsed before the failure keep their
	 * values, and the rest stay at their defaults. At end of input, readLine gives null, the call
	 * on it throws, and the object stays all defaults.
	 */
	public Resultado(BufferedReader in) {
		 
		 try {
			String linha = in.readLine();
			if (linha.startsWith("teste")) {
				linha = in.readLine();
			}
			String[] par =linha.split("\t");
			int p=0;
			nome = par[p++];
			// Removes ".txt" and anything after it, so "base.txt" becomes "base".
			if (nome.contains(".txt")) {
				nome = nome.substring(0,nome.indexOf(".txt"));
			}
			kernel = Integer.parseInt(par[p++]);
			perc = Integer.parseInt(par[p++]);
			cross = Float.parseFloat(par[p++]);
			tp = Float.parseFloat(par[p++]);
			fp = Float.parseFloat(par[p++]);
			tn = Float.parseFloat(par[p++]);
			fn = Float.parseFloat(par[p++]);
			Acc = Float.parseFloat(par[p++]);
			S = Float.parseFloat(par[p++]);
			Sp = Float.parseFloat(par[p++]);
			nSv = Integer.parseInt(par[p++]);
			C = Float.parseFloat(par[p++]);
			gama = Float.parseFloat(par[p++]);
		 } catch(Exception e) {
			 e.printStackTrace();
		 }
	}
	
	public Resultado() {
		
	}
	/**
	 * Uses a different column order from the input row and leaves out cross, C and gama.
	 */
	public String toString() {
		return nome+"\t"+kernel+"\t"+perc+"\t"+tp+"\t"+fp+"\t"+tn+"\t"+fn+"\t"+Acc+"\t"+S+"\t"+Sp+"\t"+nSv;
	}

}
