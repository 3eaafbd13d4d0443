/*
 * Polls a NetworkConnection every 100 ms, adding 100 to its elapsed count, and stops as soon as
 * running is false. Once elapsed passes timeout while still running, it reports one failure and
 * cleans the connection up.
 */
package unnamed;

final class TimeoutWatcher implements Runnable{
    private final NetworkConnection owner;
    
    TimeoutWatcher(NetworkConnection owner) {
        this.owner = owner;
    }
    
    public final void run(){
        while(true){
            if (!this.owner.running) {
                return;
            }
            
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            
            this.owner.elapsed += 100;
            // The listener is set to null after reporting, so it hears the timeout only once.
            if (this.owner.elapsed > this.owner.timeout && this.owner.running) {
                if (this.owner.listener != null) {
                    this.owner.listener.onFailure(this.owner.code, this.owner.detail, "Время ожидания соединения истекло!", "");
                    this.owner.listener = null;
                }
                
                NetworkConnection.cleanup(this.owner);
                return;
            }
        }
        
    }
}
