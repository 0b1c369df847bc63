package svm;

/**
 * Uma avaliacao em cascata, cujas bases vem das linhas de config.txt (Cascade e eSEL).
 */
interface Cascata {
    void adicionarBase(String nome, int kernel, String[] w, Integer numInformado);

    void run();
}
