/*
 * Checks BulkStatement, which splits a list into chunks. execute runs a callback on each chunk,
 * and executeSelect joins the lists the chunks return. A BulkContext walks the chunks by hand
 * through hasNext, next and rewind.
 */
package co.melnoria.components.jdbc.statement;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import co.melnoria.components.jdbc.statement.BulkStatement.BulkContext;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class BulkStatementTest {

  /**
   * 250 items, 0 to 249, so chunks of 100 end with a short chunk of 50.
   */
  private final List<Integer> items = IntStream.range(0, 250).boxed().collect(Collectors.toList());

  @Test
  void runsAndSelectsInChunks() {
    List<Integer> sizes = new ArrayList<>();
    // Without a size, chunks hold 100 items each: 100, 100 and 50.
    BulkStatement.execute(items, chunk -> sizes.add(chunk.size()));
    assertThat(sizes).containsExactly(100, 100, 50);
    // a null chunk result adds nothing
    assertThat(BulkStatement.executeSelect(items, 100, chunk -> chunk.get(0) == 100 ? null : List.of(chunk.get(0))))
        .containsExactly(0, 200);
  }

  @Test
  void contextWalksTheChunksThenEnds() {
    BulkContext<Integer> context = BulkStatement.buildContext(items, 100);
    List<Integer> firsts = new ArrayList<>();
    while (context.hasNext()) {
      firsts.add(context.next().get(0));
    }
    assertThat(firsts).containsExactly(0, 100, 200);
    // getChunkNumber counts the chunks handed out so far, 3 after the last one.
    assertThat(context.getChunkNumber()).isEqualTo(3);
    // next past the last chunk throws instead of returning an empty list.
    assertThatThrownBy(context::next).isInstanceOf(NoSuchElementException.class);
    // rewind starts over at the first chunk and resets the count, so the next call gives 100 items
    // and chunk number 1.
    context.rewind();
    assertThat(context.next()).hasSize(100);
    assertThat(context.getChunkNumber()).isEqualTo(1);
  }

}
