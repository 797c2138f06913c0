/*
 * Splits a list into consecutive sublists of at most size elements and passes each one to a
 * caller-supplied handler, either for its side effects or to collect the results it returns.
 * BulkContext offers the same chunking as a pull-style iterator. Chunks are subList views of the
 * input, so the input must not be structurally changed while a chunk is in use. Without an
 * explicit size, chunks hold DEFAULT_BULK_SIZE items.
 */
package co.melnoria.components.jdbc.statement;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;

public class BulkStatement {
  
  public static final int DEFAULT_BULK_SIZE = 100;
  
  private BulkStatement() {
  }
  
  @FunctionalInterface
  public interface SelectExecutorHandler<P, R> {
    
    List<R> execute(List<P> items);
    
  }

  @FunctionalInterface
  public interface ExecutorHandler<T> {
    
    void execute(List<T> items);
    
  }
  
  /**
   * maxIndex is captured at construction, so elements added to the list later are not visited.
   */
  public static final class BulkContext<T> {
    
    private List<T> list;
    private int size;
    private int index;
    private int maxIndex;
    private int chunkNo;
    
    public int getChunkNumber() {
      return chunkNo;
    }
    
    public BulkContext(List<T> list, int size) {
      this.list = list;
      this.size = size;
      this.maxIndex = list.size();
    }
    
    /**
     * Resets position and chunk counter so iteration starts again from the first element.
     */
    public void rewind() {
      this.chunkNo = 0;
      this.index = 0;
    }
    
    public boolean hasNext() {
      return index < maxIndex;
    }
    
    /**
     * chunkNo counts returned chunks: 250 items with size 100 give chunks 0-100, 100-200 and
     * 200-250, leaving chunkNo at 3.
     */
    public List<T> next() {
      if (hasNext()) {
        chunkNo++;
        return this.current();
      }
      throw new NoSuchElementException();
    }
    
    protected List<T> current() {
      // Math.min trims the final chunk to the list end; index then moves past it, which ends
      // hasNext.
      final List<T> chunk = list.subList(index, Math.min(maxIndex, index + size));
      index += size;
      return chunk;
    }
    
  }
  
  public static <T> BulkContext<T> buildContext(List<T> list, int size) {
    return new BulkContext<>(list, size);
  }

  public static <T> void execute(List<T> list, ExecutorHandler<T> executor) {
    execute(list, DEFAULT_BULK_SIZE, executor);
  }
  
  public static <T> void execute(List<T> list, int size, ExecutorHandler<T> executor) {
    // 250 items with size 100 call the handler three times, with 100, 100 and 50 items; an empty
    // list calls it never.
    for (int i = 0, j = list.size(); i < j; i += size) {
      final List<T> chunk = list.subList(i, Math.min(j, i + size));
      executor.execute(chunk);
    }
  }
  
  public static <P, R> List<R> executeSelect(List<P> params, SelectExecutorHandler<P, R> executor) {
    return executeSelect(params, DEFAULT_BULK_SIZE, executor);
  }
  
  public static <P, R> List<R> executeSelect(List<P> params, int size, SelectExecutorHandler<P, R> executor) {
    List<R> results = new ArrayList<>();
    for (int i = 0, j = params.size(); i < j; i += size) {
      final List<P> chunk = params.subList(i, Math.min(j, i + size));
      List<R> result = executor.execute(chunk);
      // Null or empty chunk results are skipped; the other results are appended in chunk order.
      if (Objects.nonNull(result) && result.size() > 0) {
        results.addAll(result);
      }
    }
    return results;
  }

}
