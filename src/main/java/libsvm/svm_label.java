package libsvm;

public class svm_label {
        public double label; //que ta no arquivo svm lido
	public double decision;//que o SVM decidiu
        public double invdecision; //caso eu inverta o sinal da decisao caso menor que zero
        public svm_label(double label, double decision){
            this.label=label;
            this.decision=decision;
            // This is label plus decision, and it becomes 1 when negative; label -1 with decision
            // 0.5 gives -0.5, stored as 1.
            invdecision=label+decision;
            if(invdecision<0)invdecision=1;
        }
}
