/*
 * Grid-searches C and gamma exponents for an svm_train problem: init queues the pairs, run drains
 * the queue and scores each, and obterMelhorResultado picks the best. Each pair is scored by
 * cross-validation and, with a test file, also by training on the whole input file and predicting
 * the test file. The queue and result map are reached only through synchronized methods, so
 * several threads may run one Grid.
 */
package svm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import libsvm.svm_parameter;
import libsvm.svm_predict;
import libsvm.svm_train;

public class Grid implements Runnable{
    /**
     * Keys are ConfigSvm instances with Object identity equality, so each queued pair is its own
     * entry.
     */
    HashMap<ConfigSvm, Taxa> resultados;
    ArrayList<ConfigSvm> processos;
    svm_train train;
    String testFile;
    int pid;
    public static int porAcuracia=1;
    public static int porSensibilidadeeFP=2;
    public static int porSensibilidade=3;
    public Grid(svm_train train) {
        this.train=train;
        this.init();
        testFile=null;
        pid=1;
    }
    public Grid(svm_train train, String testFile) {
        this.train=train;
        this.init();
        this.testFile=testFile;
    }

    private void init() {
        // Exponents run from -12 to 12 for C and 12 down to -12 for gamma in steps of 2, so 13 by
        // 13 gives 169 pairs.
        int c_begin = -12, c_end = 12, c_step = 2;
	int g_begin = 12, g_end = -12, g_step = -2;
        processos=new ArrayList<ConfigSvm>();
        resultados=new HashMap<ConfigSvm, Taxa>();
        this.train=train;
        for (int c=c_begin; c<=c_end; c+=c_step){
                for(int g=g_begin; g>=g_end; g+=g_step){
                    processos.add(new ConfigSvm(c, g));
                }
        }
    }

    /**
     * Takes from the front, so pairs are tried in queue order; null means the queue is empty.
     */
    private synchronized ConfigSvm consumir() {
        if(processos.size()>0){
            return processos.remove(0);
        }
        return null;
    }

    private  synchronized void adicionarResultado(ConfigSvm c, float acc) {
        resultados.put(c, new Taxa(acc));
    }

    private synchronized void adicionarResultado(ConfigSvm c, float cross, float tp, float fp, float tn, float fn, float nsv) {
        resultados.put(c, new Taxa(cross, tp, fp, tn, fn, nsv));
    }

    private synchronized int getPid() { return ++pid; }

    /**
     * Every call writes predictions to the same tmp file, and the lock keeps one pair's train and
     * predict steps from interleaving with another's.
     */
    private synchronized void rodaTeste(svm_parameter param, svm_train t2, svm_predict pre) throws IOException {
        t2.run(param);
        pre.run(new String[] {testFile, train.model_file_name, "tmp"});
    }

    public void run() {
        svm_parameter param;
        svm_train t2;
        svm_predict pre; 
        getPid();
        ConfigSvm teste=null;
        while((teste=consumir())!=null){
            // For example, exponents -12 and 4 give C=2^-12 and gamma=16.
            param= train.clonaParametro((Math.pow(2, teste.c)), (Math.pow(2, teste.g)));
            Taxa tax = train.do_cross_validation(param);
            if(testFile!=null){
                try {
                    t2=new svm_train();
                    t2.parse_command_line(new String[]{train.input_file_name});
                    t2.read_problem();
                    pre= new svm_predict(false);
                    rodaTeste(param, t2, pre);
                    this.adicionarResultado(teste, tax.cross, (float)pre.tp, (float)pre.fp, (float)pre.tn, (float) pre.fn, t2.getnSV());
                } catch (IOException ex) {
                    System.out.println("Problemas com o modelo gerado para "+train.input_file_name );
                }
            }else{
                this.adicionarResultado(teste, tax.cross, tax.tp, tax.fp, tax.tn, tax.fn, tax.nsv);
            }
        }
    }

    /**
     * Returns 2^c, 2^g and best_rate; best_rate is set only when there is no test file, so with
     * one res[2] is 0. If no pair beats the zero start, both exponents stay 0 and 1, 1 is
     * returned.
     */
    public double[] obterMelhorResultado(int tipoAvaliacao){
        double rate;
        double[] res= new double[3];
        double best_rate=0;
        int best_g=0;
        int best_c=0;
        double sens=0;
        double cross=0;
        double tp=0;
        double fp=0;
        double nsv;
        double best_cross=0;
        double best_sens=0;
        double best_tp=0;
        double best_fp=0;
        double best_nsv=0;
        Iterator<ConfigSvm> iter = resultados.keySet().iterator();
        while(iter.hasNext()){
            ConfigSvm c= iter.next();
            Taxa r=resultados.get(c);
            if(testFile==null){
                rate=r.cross; 
                // Ties go to a smaller c with the same g or a larger |g| with the same c: with
                // best c=2, g=-4, both c=0, g=-4 and c=2, g=-6 replace it. HashMap order decides
                // which tied pair comes first.
                if(rate > best_rate ||
                    (rate == best_rate && c.g==best_g && c.c<best_c) ||
                    (rate == best_rate && Math.abs(c.g)>Math.abs(best_g) && c.c == best_c )){ 
                    best_rate= rate; best_c = c.c;  best_g = c.g; 
                }
            }else{
                // Most true positives wins, then fewer false positives, higher cross-validation
                // rate, fewer support vectors.
                if(tipoAvaliacao==porSensibilidadeeFP){
                    cross=r.cross;
                    tp=r.tp;
                    fp=r.fp;
                    nsv=r.nsv;
                    if(
                        tp > best_tp ||
                            (tp==best_tp && fp<best_fp)||
                             (tp==best_tp && fp==best_fp && cross >best_cross)||
                            (tp==best_tp && fp==best_fp && cross==best_cross && nsv<best_nsv)
                    ){best_tp=tp; best_cross=cross; best_fp=fp; best_c=c.c; best_g=c.g; best_nsv=nsv;}
                }
                else if(tipoAvaliacao==porSensibilidade){
                    // Highest sensitivity wins, then higher cross-validation rate, fewer false
                    // positives, fewer support vectors.
                    sens=r.S;
                    cross=r.cross;
                    tp=r.tp;
                    fp=r.fp;
                    nsv=r.nsv;
                    if(
                        sens > best_sens ||
                            (sens==best_sens && cross>best_cross)||
                             (sens==best_sens && cross==best_cross && fp<best_fp)||
                            (sens==best_sens && cross==best_cross && fp==best_fp && nsv<best_nsv)
                    ){best_sens=sens;best_tp=tp; best_cross=cross; best_fp=fp; best_c=c.c; best_g=c.g; best_nsv=nsv;}
                }
            }
        }
        res[0]=Math.pow(2, best_c);
        res[1]=Math.pow(2, best_g);
        res[2]=best_rate;
        return res;
    }
}
