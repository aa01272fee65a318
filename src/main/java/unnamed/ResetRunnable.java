/*
 * When the owner has a recorder, resets it and then releases it. With no recorder, run does
 * nothing.
 */
package unnamed;

class ResetRunnable implements Runnable {

    /**Owner class**/
    final AudioRecorder owner;

    ResetRunnable(AudioRecorder outter) {
        this.owner = outter;
    }
    
    public void run() {
        if (owner.recorder != null) {
            owner.recorder.reset();   // 重置  
            owner.release(); //释放 
        }
    }
}
