/*
 * Runs the whole program as a user would: each test writes data files and a config.txt, calls
 * Main.main with stderr captured, fails if any Exception text was printed, then reads the
 * tab-separated result files. confereCascata recomputes the cascade modes' confusion counts from
 * the R_ prediction files, and the remaining tests call the summary, LaTeX, leave-one-out and
 * feature-selection helpers directly. All tests share one working directory, so each uses its own
 * file names and deletes result files that an earlier run may have left behind.
 */
package svm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import LOO.LOO_2;

/** Cada teste roda no diretorio de trabalho do surefire (target/trabalho), como um usuario. */
class MainTest {

	/** n linhas positivas e n negativas intercaladas, com 3 atributos que se sobrepoem. */
	static void base(String nome, int n, long semente) throws Exception {
		// The fixed seed makes the data repeatable; each attribute is 0.5 plus 0.1 times the label
		// plus Gaussian noise with standard deviation 0.2, so the classes overlap, and lines
		// alternate 1 and -1 for 2n lines in total.
		Random r = new Random(semente);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			for (int label : new int[] { 1, -1 }) {
				sb.append(label);
				for (int k = 1; k <= 3; k++)
					sb.append(String.format(Locale.ROOT, " %d:%.3f", k, 0.5 + label * 0.1 + r.nextGaussian() * 0.2));
				sb.append('\n');
			}
		}
		Files.writeString(Path.of(nome), sb);
	}

	static String captura(boolean erro, Executable e) throws Throwable {
		// Whichever stream is replaced is restored in finally, so a failing executable cannot
		// leave output redirected for later tests.
		PrintStream antes = erro ? System.err : System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream novo = new PrintStream(buffer, true);
		if (erro) System.setErr(novo); else System.setOut(novo);
		try {
			e.execute();
		} finally {
			if (erro) System.setErr(antes); else System.setOut(antes);
		}
		return buffer.toString();
	}

	/** Roda o programa com esse config.txt e devolve as linhas de resultado, sem o cabecalho. */
	static List<String[]> roda(String config, String resultado) throws Throwable {
		// The old result file is removed first so that linhas reads only what this run wrote; if
		// the run writes nothing, the read fails.
		Files.deleteIfExists(Path.of(resultado));
		Files.writeString(Path.of("config.txt"), config);
		String erros = captura(true, () -> Main.main(new String[0]));
		// The captured stderr is also the failure message, so any stack trace shows up in the
		// report.
		assertFalse(erros.contains("Exception"), erros);
		return linhas(resultado);
	}

	static List<String[]> linhas(String arquivo) throws Exception {
		List<String[]> campos = new ArrayList<>();
		for (String l : Files.readAllLines(Path.of(arquivo))) campos.add(l.split("\t"));
		// Dropping index 0 skips the header line; an empty file would throw here.
		return campos.subList(1, campos.size());
	}

	static float soma(String[] campos, int de) {
		float total = 0;
		// Four consecutive columns starting at de; from column 2 these are tp, fp, tn and fn,
		// whose total is the number of tested lines.
		for (int i = de; i < de + 4; i++) total += Float.parseFloat(campos[i]);
		return total;
	}

	@Test
	void percentualEscreveResultadoEResumo() throws Throwable {
		base("pc.txt", 10, 1);
		// The run file must have two rows whose column 2 is "50", and the summary file a single
		// row.
		List<String[]> linhas = roda("PERCENTUAL;50;50;10;2\npc.txt -w1 1\n", "resultado_perc_pc.txt.txt");
		assertEquals(2, linhas.size());
		assertEquals("50", linhas.get(0)[2]);
		List<String[]> geral = linhas("resultado_geral_pc.txt.txt");
		assertEquals(1, geral.size());
		// The summary's tp column must equal the mean of the two runs' tp values, e.g. 8 and 10
		// give 9.
		float tp = (Float.parseFloat(linhas.get(0)[4]) + Float.parseFloat(linhas.get(1)[4])) / 2;
		assertEquals(tp, Float.parseFloat(geral.get(0)[3]), 1e-4);
	}

	@Test
	void percentualSensRoda() throws Throwable {
		base("ps.txt", 10, 2);
		assertEquals(2, roda("PERCENTUAL_SENS;60;60;10;2\nps.txt -w1 1\n", "resultado_perc_ps.txt.txt").size());
		assertEquals(1, linhas("resultado_geral_ps.txt.txt").size());
	}

	@Test
	void fixoRodaTodasAsBases() throws Throwable {
		base("fx1.txt", 10, 3);
		base("fx2.txt", 10, 4);
		Files.deleteIfExists(Path.of("resultado_igual_fx2.txt.txt"));
		// Only the first base's result file is deleted by roda, so the second one is deleted by
		// hand above.
		assertEquals(2, roda("FIXO;2\nfx1.txt -w1 1\nfx2.txt -w1 1\n", "resultado_igual_fx1.txt.txt").size());
		assertEquals(2, linhas("resultado_igual_fx2.txt.txt").size());
	}

	@Test
	void proporcionalRodaTodasAsDivisoesOuSoAInformada() throws Throwable {
		base("pp1.txt", 10, 5);
		base("pp2.txt", 10, 6);
		Files.deleteIfExists(Path.of("resultado_proporcional_pp2.txt.txt"));
		List<String[]> todas = roda("PROPORCIONAL;1;0.85\n0 pp1.txt -w1 1\n3 pp2.txt -w1 1\n", "resultado_proporcional_pp1.txt.txt");
		// janelas de 8,5 (9 linhas) em 10 positivos e 10 negativos: 2 x 2 divisoes, e cada linha
		// fica so no treino ou so no teste
		assertEquals(4, todas.size());
		// Division 4's training and test files together hold all 20 lines of pp1.txt.
		assertEquals(20, Files.readAllLines(Path.of("pp1.txt_treino_4")).size() + Files.readAllLines(Path.of("pp1.txt_teste_4")).size());
		List<String[]> uma = linhas("resultado_proporcional_pp2.txt.txt");
		assertEquals(1, uma.size());
		// The leading 3 on pp2.txt's line restricts that base to division 3 alone.
		assertEquals("3", uma.get(0)[2]);
	}

	@Test
	void leaveOneOutSomaTodasAsDobras() throws Throwable {
		base("lo1.txt", 6, 7);
		base("lo2.txt", 5, 8);
		Files.deleteIfExists(Path.of("resultado_loout_lo2.txt.txt"));
		List<String[]> linhas = roda("LEAVEONEOUT\nlo1.txt -w1 1\nlo2.txt -w1 1\n", "resultado_loout_lo1.txt.txt");
		assertEquals(1, linhas.size());
		// One row per base whose counts add up to every line of the file: 6 pairs give 12 and 5
		// pairs give 10.
		assertEquals(12, soma(linhas.get(0), 2));
		assertEquals(10, soma(linhas("resultado_loout_lo2.txt.txt").get(0), 2));
	}

	/**
	 * Confere cada linha contra os arquivos de predicao R_: no estagio e, uma linha de teste e
	 * positiva so se todos os estagios ate e a previram positiva, e cada divisao comeca do zero.
	 * Cada linha da base fica so no treino ou so no teste.
	 */
	static void confereCascata(List<String[]> linhas, String... bases) throws Exception {
		for (String[] l : linhas) {
			// Column 1 holds the division number and column 2 the stage reached.
			int num = Integer.parseInt(l[1]), etapa = Integer.parseInt(l[2]);
			List<String> teste = Files.readAllLines(Path.of(bases[0] + "_teste_" + num));
			assertEquals(20, teste.size() + Files.readAllLines(Path.of(bases[0] + "_treino_" + num)).size());
			float[] esperado = new float[4];
			for (int i = 0; i < teste.size(); i++) {
				boolean positiva = true;
				for (int e = 1; e <= etapa; e++)
					positiva &= Double.parseDouble(Files.readAllLines(Path.of("R_" + bases[e - 1] + "_" + e + "_" + num)).get(i)) > 0;
				// Labels are written as 1 or -1, so any line not starting with "-1" is positive.
				boolean label = !teste.get(i).startsWith("-1");
				// Counts are kept in the order tp, fp, tn, fn, the same order as columns 4 to 7 of
				// the row.
				esperado[label ? (positiva ? 0 : 3) : (positiva ? 1 : 2)]++;
			}
			for (int c = 0; c < 4; c++) assertEquals(esperado[c], Float.parseFloat(l[4 + c]), "linha " + String.join(" ", l));
			// Column 0 must name the base of the row's last stage.
			assertEquals(bases[etapa - 1], l[0]);
		}
	}

	@Test
	void cascadeRodaCadaDivisaoEEstagio() throws Throwable {
		base("cb.txt", 10, 9);
		base("cc.txt", 10, 10);
		List<String[]> linhas = roda("CASCADE;2;1;0.85\n0 cb.txt -w1 1\n0 cc.txt -w1 1\n", "resultado_cascade.txt");
		// Two stages per division and eight rows means four divisions, so the last row carries
		// division 4.
		assertEquals(8, linhas.size());
		assertEquals("4", linhas.get(7)[1]);
		confereCascata(linhas, "cb.txt", "cc.txt");
	}

	@Test
	void cascadeComDivisaoInformadaRodaSoEla() throws Throwable {
		base("cd.txt", 10, 11);
		base("ce.txt", 10, 12);
		// The leading 3 on the first base line restricts the run to division 3, so both stage rows
		// carry it.
		List<String[]> linhas = roda("CASCADE;2;1;0.8\n3 cd.txt -w1 1\n0 ce.txt -w1 1\n", "resultado_cascade.txt");
		assertEquals(2, linhas.size());
		assertEquals("3", linhas.get(0)[1]);
		assertEquals("3", linhas.get(1)[1]);
	}

	@Test
	void eselRodaCadaDivisaoEEstagio() throws Throwable {
		base("eb.txt", 10, 13);
		base("ec.txt", 10, 14);
		List<String[]> linhas = roda("ESEL;2;1;0.85\n0 eb.txt -w1 1\n0 ec.txt -w1 1\n", "resultado_eSel.txt");
		assertEquals(8, linhas.size());
		confereCascata(linhas, "eb.txt", "ec.txt");
	}

	@Test
	void leaveOneOutImageTestaCadaImagem() throws Throwable {
		base("imgA", 4, 15);
		base("imgB", 5, 16);
		base("imgC", 6, 17);
		// Each named file holds one image's lines, and there is one row per image; imgB has 5
		// pairs, so its counts add up to 10.
		List<String[]> linhas = roda("LEAVEONEOUTIMAGE;-w1 1\nimgA\nimgB\nimgC\n", "resultado_looimage.txt");
		assertEquals(3, linhas.size());
		assertEquals("imgB", linhas.get(1)[0]);
		assertEquals(10, soma(linhas.get(1), 2));
	}

	@Test
	void doisLeaveOneOutImageTestaTodasComUmModelo() throws Throwable {
		base("img2A", 4, 18);
		base("img2B", 5, 19);
		List<String[]> linhas = roda("2LEAVEONEOUTIMAGE;-w1 1\nimg2A\nimg2B\n", "resultado_looimage.txt");
		assertEquals(2, linhas.size());
		// img2A has 4 pairs, so its counts add up to 8.
		assertEquals(8, soma(linhas.get(0), 2));
		// Column 9 is nSv, and both rows must show the same value because a single model tests
		// every image.
		assertEquals(linhas.get(0)[9], linhas.get(1)[9]);
	}

	@Test
	void geralResumeMediaEDesvio() throws Throwable {
		// Hand-made runs with known means: tp 8 and 10 average 9, and the expected deviation
		// sqrt(2)/9 is their sample standard deviation divided by that mean; fp is 1 in both runs,
		// so its deviation is 0.0.
		Files.writeString(Path.of("resultado_gx.txt"), "teste\tkernel\tperc\tcross\ttp\tfp\ttn\tfn\tAcc\tS\tSp\tnSv\tC\tG\n"
				+ "gx.txt_run_1\t2\t50\t90.0\t8.0\t1.0\t9.0\t2.0\t85.0\t80.0\t90.0\t7\t1.0\t1.0\n"
				+ "gx.txt_run_2\t2\t50\t80.0\t10.0\t1.0\t9.0\t0.0\t95.0\t100.0\t90.0\t9\t2.0\t1.0\n");
		String[] media = captura(false, () -> Main.obtemResultadoGeral("gx", 2, 1)).split("\n")[2].split("\t");
		assertEquals("gx", media[0]);
		assertEquals(9.0f, Float.parseFloat(media[3]));
		assertEquals((float) Math.sqrt(2) / 9, Float.parseFloat(media[4]), 1e-6);
		assertEquals("0.0", media[6]);
		// Column 11 is the mean cross value (90 and 80 give 85), and column 19 the nSv mean (7 and
		// 9 give 8).
		assertEquals(85.0f, Float.parseFloat(media[11]));
		assertEquals("8", media[19]);
	}

	@Test
	void latexLeColunasDoResumo() throws Throwable {
		// Only the first row of a base shows its name, and the next row for the same base leaves
		// it empty.
		Files.writeString(Path.of("geral_latex.txt"), "Teste\t Kernel\t Perc\t TP\t DesvTP\t FP\t DesvFP\t TN\t DesvTN\t FN\t DesvFN\t Cross\t DesvCross\t Acc\t DesvAcc\t S\t DesvS\t Sp\t DesvSp\t nSV\t DesvnSv\n"
				+ "r_basePPA1\t2\t50\t1\t1\t1\t1\t1\t1\t1\t1\t77.77777\t0.1\t91.234567\t0.0\t88.88888\t0.0512345\t95.5\tNaN\t20\t0.1\t\n"
				+ "r_basePPA1\t2\t60\t1\t1\t1\t1\t1\t1\t1\t1\t77.77777\t0.1\t93.75\t0.03\t87.5\t0.05\t100.0\t0.0\t24\t0.0\t\n");
		String[] saida = captura(false, () -> Main.obtemTabelaLatex(2, 2, "geral_latex.txt")).split("\n");
		List<String> linhas = new ArrayList<>();
		for (String l : saida) if (l.startsWith("\\multicolumn")) linhas.add(l);
		assertEquals(2, linhas.size());
		// Values are cut, not rounded: 91.234567 prints as 91.23, 88.88888 as 88.88 and the
		// deviation 0.0512345 as 0.051, while NaN passes through unchanged.
		assertEquals("\\multicolumn{ 1}{|c|}{base} & 50 & 91.23 $\\pm$ 0.0 &    88.88 $\\pm$ 0.051 & 95.5 $\\pm$ NaN &  20 $\\pm$ 0.1 \\\\ ", linhas.get(0));
		assertEquals("\\multicolumn{ 1}{|c|}{} & 60 & 93.75 $\\pm$ 0.03 &    87.5 $\\pm$ 0.05 & 100.0 $\\pm$ 0.0 &  24 $\\pm$ 0.0 \\\\ ", linhas.get(1));
		// A blank line and \hline must follow the last row.
		assertTrue(String.join("\n", saida).contains("24 $\\pm$ 0.0 \\\\ \n\n\\hline"));
	}

	@Test
	void looResumeArquivosDasSubpastas() throws Throwable {
		String resultado = "Img\tkernel\ttp\tfp\ttn\tfn\tAcc\tS\tSp\tnSv\tC\tG\n"
				+ "i1\t2\t2.0\t1.0\t5.0\t0.0\t0.8\t100\t80\t6\t1\t1\n"
				+ "i2\t2\t0.0\t1.0\t3.0\t2.0\t0.5\t0\t75\t4\t1\t1\n";
		Files.createDirectories(Path.of("loo/a"));
		// A file inside a subfolder is labelled with the folder and the file prefix, so
		// loo/a/x_... yields rows starting "a_x".
		Files.writeString(Path.of("loo/a/x_resultado_looimage.txt"), resultado);
		// o arquivo como os modos LEAVEONEOUTIMAGE o gravam, direto na pasta: rotulo vazio
		Files.writeString(Path.of("loo/resultado_looimage.txt"), resultado);
		List<String> saida = List.of(captura(false, () -> Main.resultadoGeralLOO("loo")).split("\n"));
		assertEquals(3, saida.size());
		// The file placed straight in loo has an empty label, so its row starts with a tab.
		assertTrue(saida.stream().anyMatch(l -> l.startsWith("\t0.5\t")), saida.toString());
		String[] linha = saida.stream().filter(l -> l.startsWith("a_x\t")).findFirst().get().split("\t");
		assertEquals(0.5f, Float.parseFloat(linha[1]));
		assertEquals(0.5f, Float.parseFloat(linha[2]));
		assertEquals(0.8f, Float.parseFloat(linha[3]));
		assertEquals(1.0f, Float.parseFloat(linha[4]));
		assertEquals(5.0f, Float.parseFloat(linha[6]));
		// com o diretorio atual, todo caminho comeca com "./"
		assertTrue(captura(false, () -> Main.resultadoGeralLOO(".")).contains("\nloo_a_x\t"));
	}

	@Test
	void fsGravaBaseComAtributosSelecionados() throws Throwable {
		Random r = new Random(20);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 40; i++) {
			int label = i % 2 == 0 ? 1 : -1;
			// Attribute 1 is the label plus small noise, while attributes 2 and 3 are pure noise.
			sb.append(String.format(Locale.ROOT, "%d 1:%.3f 2:%.3f 3:%.3f\n", label, label + r.nextGaussian() * 0.1, r.nextGaussian(), r.nextGaussian()));
		}
		Files.writeString(Path.of("fs.txt"), sb);
		weka.WekaUtil.geraSvmSelect("fs.txt");
		List<String> linhas = Files.readAllLines(Path.of("fs.txt_fs.svmlight"));
		assertEquals(40, linhas.size());
		assertTrue(linhas.get(0).startsWith("1 1:"), linhas.get(0));
		// The selected base keeps all 40 lines and the label, and attribute 2 is left out.
		assertFalse(linhas.get(0).contains("2:"), linhas.get(0));
	}

	@Test
	void loo2SeparaAsCaracteristicasPorImagem() throws Throwable {
		// The per-image files are removed first so the checks see only the lines written by this
		// run.
		Files.deleteIfExists(Path.of("mdb001"));
		Files.deleteIfExists(Path.of("mdb002"));
		Files.writeString(Path.of("roi.txt"), "roi mdb001 1\nroi mdb002 1\nx_mdb001 2\n");
		Files.writeString(Path.of("carac.txt"), "1 1:0.1\n-1 1:0.2\n1 1:0.3\n");
		// Each image appears once in the returned set even though mdb001 appears twice in roi.txt,
		// and the third feature line goes to mdb001 together with the first.
		assertEquals(Set.of("mdb001", "mdb002"), LOO_2.run("roi.txt", "carac.txt"));
		assertEquals(List.of("1 1:0.1", "1 1:0.3"), Files.readAllLines(Path.of("mdb001")));
		assertEquals(List.of("-1 1:0.2"), Files.readAllLines(Path.of("mdb002")));
	}
}
