/*
 * Trains a model through svm_train's command line and then classifies the same file with
 * svm_predict, checking that class weights reach training, that counts and signed decisions follow
 * the positive class whatever order libsvm stores the classes in, and that cross-validation counts
 * each row by its own class. Data, model and prediction files are written to the working
 * directory.
 */
package libsvm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import svm.Taxa;

class SvmTrainPredictTest {

	/**
	 * Options go first and the data file last, since parse_command_line stops at the first
	 * argument that is not an option; the model lands in base.model and the predictions in
	 * base.saida.
	 */
	static svm_predict treinaEPrediz(String base, String... opcoes) throws Exception {
		String[] argv = new String[opcoes.length + 1];
		System.arraycopy(opcoes, 0, argv, 0, opcoes.length);
		argv[opcoes.length] = base;
		svm_train train = new svm_train();
		train.parse_command_line(argv);
		train.read_problem();
		train.run();
		svm_predict pre = new svm_predict(true);
		pre.run(new String[] { base, base + ".model", base + ".saida" });
		return pre;
	}

	@Test
	void pesoDaClasseChegaAoTreino() throws Exception {
		// positivos e negativos com os mesmos valores: so o peso decide a classe
		StringBuilder sb = new StringBuilder();
		// Each x value appears once with label 1 and twice with -1, giving 10 positives and 20
		// negatives, so without weights the majority class -1 wins everywhere and tp is 0.
		for (int i = 0; i < 10; i++) sb.append("1 1:" + i / 10.0 + "\n-1 1:" + i / 10.0 + "\n-1 1:" + i / 10.0 + "\n");
		Files.writeString(Path.of("pesos.txt"), sb);
		assertEquals(0, treinaEPrediz("pesos.txt").tp);
		// A weight of 5 on class 1 makes each positive outweigh the two negatives at the same
		// point (5 against 2), so all 30 rows are predicted positive: tp 10, fp 20.
		svm_predict pesado = treinaEPrediz("pesos.txt", "-c", "1", "-w1", "5");
		assertEquals(10, pesado.tp);
		assertEquals(20, pesado.fp);
	}

	@Test
	void contaEAssinaDecisoesPelaClassePositiva() throws Exception {
		// com -1 primeiro e positivos 2, a primeira classe do modelo e -1 e o libsvm da o valor de
		// decisao com o sinal trocado
		Files.writeString(Path.of("sinais.txt"), "-1 1:0.1\n2 1:0.9\n-1 1:0.2\n2 1:0.8\n-1 1:0.3\n2 1:0.7\n2 1:0.6 2:1\n");
		// A high C and gamma let the model fit these seven rows exactly, so every prediction is
		// expected to be right.
		svm_predict pre = treinaEPrediz("sinais.txt", "-c", "100", "-g", "5");
		assertEquals(4, pre.tp);
		assertEquals(3, pre.tn);
		assertEquals(0, pre.fp + pre.fn);
		assertEquals(100, pre.acc);
		List<String> saida = Files.readAllLines(Path.of("sinais.txt.saida"));
		assertEquals(7, pre.labels.size());
		for (int i = 0; i < 7; i++) {
			svm_label l = pre.labels.get(i);
			assertEquals(l.label > 0, l.decision > 0);
			// Because every prediction is right, each line of the output file equals its own
			// label.
			assertEquals(Double.parseDouble(saida.get(i)), l.label);
		}
	}

	@Test
	void validacaoCruzadaContaPorClasse() throws Exception {
		svm_train train = new svm_train();
		Files.writeString(Path.of("cruzada.txt"), "1 1:0.9\n-1 1:0.1\n1 1:0.8\n-1 1:0.2\n1 1:0.7\n-1 1:0.3\n-1 1:0.25\n");
		train.parse_command_line(new String[] { "cruzada.txt" });
		train.read_problem();
		train.setCross(7);
		// Seven folds on seven rows leave one row out per fold; 3 rows are positive and 4
		// negative, and at least 6 of the 7 must be classified correctly.
		Taxa taxa = train.do_cross_validation(train.clonaParametro(100, 5));
		assertEquals(3, taxa.tp + taxa.fn);
		assertEquals(4, taxa.tn + taxa.fp);
		assertEquals(100f * (taxa.tp + taxa.tn) / 7, taxa.cross, 1e-4);
		assertTrue(taxa.tp + taxa.tn >= 6);
	}
}
