/*
 * Worker that drains a shared queue on its own thread. run blocks on the payload's start signal
 * and marks itself WORKING. It then passes each taken message's context and response to work until
 * take comes back empty, a job leaves an error, or the executor flags it CANCELLING. The state
 * reference is written here and is read or updated from the executor's thread, which polls
 * isRunning while cancelling.
 */
package co.melnoria.components.engines.concurrent;

import co.melnoria.components.engines.Context;
import co.melnoria.components.engines.EngineAdapter;
import co.melnoria.components.engines.Response;
import co.melnoria.components.engines.concurrent.queue.ConsumerPayload;
import co.melnoria.components.engines.concurrent.queue.QueueMessage;
import co.melnoria.components.string.FormatUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;

@SuppressWarnings("squid:S1192")
public abstract class ConsumerEngine<
        C extends Context,
        R extends Response,
        M extends QueueMessage<C, R>,
        L extends ConsumerPayload<M>> extends EngineAdapter<C, R> implements Runnable {

    /****************
     * FIELDS
     ***************/
    protected final int index;
    protected final L payload;
    enum State {WAITING, WORKING, CANCELLING, DONE}
    /**
     * Every message this consumer took, in order, including ones whose work threw.
     */
    protected final List<M> jobs = new ArrayList<>();
    protected Throwable error; // throwable which will end the consumer before it finished all the jobs
    /**
     * Atomic because cancel and the is-methods are called from the executor's thread while run
     * writes it.
     */
    protected AtomicReference<State> state = new AtomicReference<>(State.WAITING);
    public State getState(){return state.get();}
    /**
     * Only flags the loop, so the job in progress finishes and no further message is taken. A
     * consumer that is already DONE stays DONE.
     */
    void cancel(){state.getAndUpdate(current -> current == State.DONE ? current : State.CANCELLING);}
    public boolean isWaiting(){return getState().equals(State.WAITING);}
    public boolean isWorking(){return getState().equals(State.WORKING);}
    public boolean isDone(){return getState().equals(State.DONE);}
    public boolean isCancelling(){return getState().equals(State.CANCELLING);}
    public boolean isRunning(){
        // Read once so both checks see the same value; a CANCELLING consumer still counts as
        // running until end sets DONE.
        State currentState = getState();
        return currentState.equals(State.CANCELLING) || currentState.equals(State.WORKING);
    }

    /****************
     * CONSTRUCTORS
     ***************/
    public ConsumerEngine(final int index, L payload) {
        super(true);
        this.index = index;
        this.payload = payload;
    }

    /****************
     * IMPLEMENTATIONS
     ***************/
    @Override
    public void run() {
        try {
            payload.waitToStart();
        } catch (InterruptedException e) {
            // If interrupted here, start never ran: the state goes straight from WAITING to DONE
            // with zero jobs.
            payload.rootContext().info(getLogger(), "Consumer interrupted during latch await");
            this.end();
            return;
        }

        this.start();
        // CANCELLING is checked only between jobs; an empty take or a job that left error set also
        // ends the loop.
        for(boolean loop = true; loop && !isCancelling(); ){
            Optional<M> messageOpt = payload.take();
            if(messageOpt.isPresent()){
                this.runJob(messageOpt.get());
                loop = error == null;
            } else loop = false;
        }
        this.end();
    }

    private void start(){
        state.set(State.WORKING);
        payload.rootContext().info(getLogger(), "Start working");
        this.onWorkingStart();
    }

    private void end(){
        // The hook runs before DONE is set, so the executor's cancel wait keeps waiting until it
        // returns.
        this.onWorkerEnd();
        state.set(State.DONE);
        payload.rootContext().info(
                getLogger(),"Ended. {} message{} processed",
                jobs.size(),
                FormatUtils.plural(jobs.size())
        );
    }

    private void runJob(M message){
        // Recorded before work runs, so a failed message still counts in the closing log.
        jobs.add(message);
        message.setStateWorking();
        try {
            this.work(message.getContext(), message.getResponse());
        } catch (Throwable t) {
            // The return does not skip finally, so the message is still marked DONE; a non-null
            // error stops the loop in run.
            this.error = this.resolveEngineError(t);
            return;
        }finally{
            message.setStateDone();
        }
    }

    /****************
     * PROTECTED
     ***************/
    protected Throwable resolveEngineError(Throwable engineError){
        // The default keeps the throwable unchanged; returning null instead leaves error null, and
        // the consumer keeps taking messages.
        return engineError;
    }

    protected abstract Logger getLogger();

    protected void onWorkingStart(){}

    /**
     * Also called on the interrupted-latch path, where onWorkingStart never ran.
     */
    protected void onWorkerEnd(){}

    /****************
     * OVERRIDES
     ***************/
    @Override
    public int hashCode() {
        // Depends only on index: 31 * 1 + index, so index 2 gives 33, and consumers indexed 0 to
        // n-1 get distinct hashes.
        int prime = 31;
        int result = 1;
        result = prime * result + index;
        return result;
    }
}
