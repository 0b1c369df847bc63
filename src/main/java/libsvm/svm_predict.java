/*
 * Loads a saved model, reads the test file line by line through svm_train.lerLinha, writes each
 * prediction to the output file and tallies a confusion matrix in which a label or prediction
 * above zero counts as positive, then prints the accuracy. When getLabel is set it also keeps one
 * svm_label per line, holding the true label and a decision value signed by the predicted class.
 * The counters and the labels list are never reset, so repeated calls to run keep adding to them.
 */
package libsvm;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Classifica um arquivo de teste com um modelo salvo: argv = {teste, modelo, saida}. Label e
 * predicao maiores que zero sao positivos.
 */
public class svm_predict {
    public boolean getLabel;
    public ArrayList<svm_label> labels = new ArrayList<>();
    public double tp, fp, tn, fn, acc;

    public svm_predict(boolean getLabel) {
        this.getLabel = getLabel;
    }

    public void run(String[] argv) throws IOException {
        svm_model model = svm.svm_load_model(argv[1]);
        int nr_class = svm.svm_get_nr_class(model);
        // libsvm writes nr_class*(nr_class-1)/2 pairwise decision values; two classes give one
        // slot, and the max with 1 still leaves room for decisoes[0] when the model holds a single
        // class (zero pairs).
        double[] decisoes = new double[Math.max(1, nr_class * (nr_class - 1) / 2)];
        BufferedReader entrada = new BufferedReader(new FileReader(argv[0]));
        BufferedWriter saida = new BufferedWriter(new FileWriter(argv[2]));
        String linha;
        while ((linha = entrada.readLine()) != null) {
            ArrayList<svm_node> x = new ArrayList<>();
            double label = svm_train.lerLinha(linha, x);
            double predicao = svm.svm_predict_values(model, x.toArray(new svm_node[0]), decisoes);
            saida.write(predicao + "\n");
            if (label > 0) {
                if (predicao > 0) tp++; else fn++;
            } else {
                if (predicao > 0) fp++; else tn++;
            }
            if (getLabel) {
                // Positiva exatamente quando a predicao e a classe positiva, mesmo com decisao 0.
                double decisao = Math.max(Math.abs(decisoes[0]), Double.MIN_VALUE);
                // The magnitude comes from decisoes[0], the first pairwise value, and its sign is
                // taken from the predicted class rather than from libsvm's class order.
                labels.add(new svm_label(label, predicao > 0 ? decisao : -decisao));
            }
        }
        entrada.close();
        saida.close();
        // With an empty test file all four counters are zero and acc becomes NaN (double 0/0).
        acc = 100 * (tp + tn) / (tp + fp + tn + fn);
        System.out.println("Accuracy = " + acc + "%");
    }
}
