/*
 * Holds one grid point as base-2 exponents of C and gamma; toString prints them space-separated.
 */
package svm;

class ConfigSvm {
    public int c;
    public int g;

    public ConfigSvm(int c, int g) {
        this.c=c;
        this.g=g;
    }
    public String toString(){return ""+c+" "+g;}
}
