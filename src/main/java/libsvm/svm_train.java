/*
 * Trains in steps the caller must order: parse_command_line sets defaults, applies flag/value
 * pairs and takes the data file name; read_problem then loads that file into prob and may fill
 * gamma; run either trains and saves the model or cross-validates. lerLinha is the sparse-line
 * parser that svm_predict also uses. do_cross_validation(param) reduces libsvm's per-row
 * cross-validated predictions to a Taxa holding the accuracy and confusion counts, with values
 * above zero counted as positive. The setters and clonaParametro let a caller vary kernel, C,
 * gamma and folds between runs on the same loaded problem.
 */
package libsvm;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

import svm.Taxa;

/**
 * Treina um SVM sobre as classes do libsvm: le a linha de comando e a base no formato do libsvm,
 * faz a validacao cruzada e salva o modelo em model_file_name.
 */
public class svm_train {
    public String input_file_name;
    public String model_file_name;
    public double cross_validation_accuracy;
    private svm_parameter param;
    private svm_problem prob;
    private svm_model model;
    private boolean cross_validation;
    private int nr_fold;

    public void parse_command_line(String[] argv) {
        param = new svm_parameter();
        param.svm_type = svm_parameter.C_SVC;
        param.kernel_type = svm_parameter.RBF;
        param.degree = 3;
        param.gamma = 0;
        param.coef0 = 0;
        param.nu = 0.5;
        param.cache_size = 100;
        param.C = 1;
        param.eps = 1e-3;
        param.p = 0.1;
        param.shrinking = 1;
        param.probability = 0;
        param.nr_weight = 0;
        param.weight_label = new int[0];
        param.weight = new double[0];
        cross_validation = false;

        int i;
        // Options are read as pairs until an argument does not start with "-" or fewer than two
        // arguments remain; {"-c","1","-w1","5","b.txt"} reads two pairs and stops at i=4.
        for (i = 0; i + 1 < argv.length && argv[i].startsWith("-"); i += 2) {
            String valor = argv[i + 1];
            // Only the character after the dash picks the option, so "-c" and "-cost" both set C.
            switch (argv[i].charAt(1)) {
                case 's': param.svm_type = Integer.parseInt(valor); break;
                case 't': param.kernel_type = Integer.parseInt(valor); break;
                case 'd': param.degree = Integer.parseInt(valor); break;
                case 'g': param.gamma = Double.parseDouble(valor); break;
                case 'r': param.coef0 = Double.parseDouble(valor); break;
                case 'n': param.nu = Double.parseDouble(valor); break;
                case 'm': param.cache_size = Double.parseDouble(valor); break;
                case 'c': param.C = Double.parseDouble(valor); break;
                case 'e': param.eps = Double.parseDouble(valor); break;
                case 'p': param.p = Double.parseDouble(valor); break;
                case 'h': param.shrinking = Integer.parseInt(valor); break;
                case 'b': param.probability = Integer.parseInt(valor); break;
                // -v only turns cross validation on; noCross is the one way to turn it off again.
                case 'v': setCross(Integer.parseInt(valor)); break;
                case 'w':
                    // -wi peso: o peso da classe i
                    param.weight_label = Arrays.copyOf(param.weight_label, param.nr_weight + 1);
                    param.weight = Arrays.copyOf(param.weight, param.nr_weight + 1);
                    param.weight_label[param.nr_weight] = Integer.parseInt(argv[i].substring(2));
                    param.weight[param.nr_weight++] = Double.parseDouble(valor);
                    break;
                default: throw new IllegalArgumentException("Opcao desconhecida: " + argv[i]);
            }
        }
        // If every argument was used up as a pair, as in {"-c","1"}, i equals argv.length and this
        // index throws.
        input_file_name = argv[i];
        // The model path is the input name plus ".model"; the tests load the model back under that
        // name.
        model_file_name = input_file_name + ".model";
    }

    public void setKernel(int kernel) { param.kernel_type = kernel; }

    public void setC(double c) { param.C = c; }

    public void setG(double g) { param.gamma = g; }

    public void setCross(int fold) {
        cross_validation = true;
        nr_fold = fold;
    }

    public void noCross() { cross_validation = false; }

    /**
     * Uma linha "label indice:valor ..." vira o label em y e os pares em x.
     */
    static double lerLinha(String linha, ArrayList<svm_node> x) {
        // The colon is a delimiter, so "1 3:0.5" yields tokens 1, 3 and 0.5, read as label, index
        // and value; a blank line throws at the first nextToken, and pairs keep their file order.
        StringTokenizer st = new StringTokenizer(linha, " \t\n\r\f:");
        double y = Double.parseDouble(st.nextToken());
        while (st.hasMoreTokens()) {
            svm_node no = new svm_node();
            no.index = Integer.parseInt(st.nextToken());
            no.value = Double.parseDouble(st.nextToken());
            x.add(no);
        }
        return y;
    }

    public void read_problem() throws IOException {
        ArrayList<Double> y = new ArrayList<>();
        ArrayList<svm_node[]> x = new ArrayList<>();
        int max_index = 0;
        BufferedReader leitor = new BufferedReader(new FileReader(input_file_name));
        String linha;
        while ((linha = leitor.readLine()) != null) {
            ArrayList<svm_node> nos = new ArrayList<>();
            y.add(lerLinha(linha, nos));
            // The largest index is taken from the last pair of each line, which matches libsvm's
            // ascending index order within a line.
            if (!nos.isEmpty()) max_index = Math.max(max_index, nos.get(nos.size() - 1).index);
            x.add(nos.toArray(new svm_node[0]));
        }
        leitor.close();

        prob = new svm_problem();
        prob.l = y.size();
        prob.x = x.toArray(new svm_node[0][]);
        prob.y = new double[prob.l];
        for (int i = 0; i < prob.l; i++) prob.y[i] = y.get(i);
        // A gamma of 0 counts as unset and becomes 1/max_index, e.g. 1/3 for three attributes; an
        // explicit -g stays, and data with no attributes leaves gamma at 0.
        if (param.gamma == 0 && max_index > 0) param.gamma = 1.0 / max_index;
    }

    public void run() throws IOException {
        // The fold count is whatever -v or setCross last stored; it stays 0 if neither was used.
        if (cross_validation) do_cross_validation();
        else run(param);
    }

    public void run(svm_parameter param) throws IOException {
        model = svm.svm_train(prob, param);
        svm.svm_save_model(model_file_name, model);
    }

    /**
     * Reads the last model trained by run(param); before any training, model is null.
     */
    public int getnSV() { return model.l; }

    public svm_parameter clonaParametro(double c, double g) {
        // Changing C and gamma on the clone leaves param's own C and gamma as they were, so a
        // search over both values can reuse one loaded problem.
        svm_parameter copia = (svm_parameter) param.clone();
        copia.C = c;
        copia.gamma = g;
        return copia;
    }

    public void do_cross_validation() {
        cross_validation_accuracy = do_cross_validation(param).cross;
        System.out.println("Cross Validation Accuracy = " + cross_validation_accuracy + "%");
    }

    public Taxa do_cross_validation(svm_parameter param) {
        double[] alvo = new double[prob.l];
        // libsvm fills alvo with the cross-validated prediction for every row of prob.
        svm.svm_cross_validation(prob, param, nr_fold, alvo);
        float tp = 0, fp = 0, tn = 0, fn = 0;
        for (int i = 0; i < prob.l; i++) {
            if (prob.y[i] > 0) {
                if (alvo[i] > 0) tp++; else fn++;
            } else {
                if (alvo[i] > 0) fp++; else tn++;
            }
        }
        // Accuracy is the percentage of rows whose sign agrees with the label, e.g. 6 of 7 gives
        // about 85.71; with no rows it is NaN (float 0/0).
        return new Taxa(100f * (tp + tn) / prob.l, tp, fp, tn, fn, 0);
    }
}
