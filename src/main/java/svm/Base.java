/*
 * Settings for one cascade stage: data file, kernel, two extra training options and an optional
 * fixed split number.
 */
package svm;

public class Base {
    public String arquivo;
    public int kernel;
    public String[] w;
    public Integer numDivisao;

    public Base(String arquivo, int kernel, String[] w, Integer numDivisao) {
        this.arquivo=arquivo;
        this.kernel=kernel;
        this.w=w;
        this.numDivisao=numDivisao;
    }

    public Base(String arquivo) {
        this.arquivo=arquivo;
    }
}
