/*
 * Runs two MyBatis mapper queries over an in-memory H2 table and checks three helpers.
 * LogResultHandler logs each row's columns. QueryManagementFacility gathers rows as a
 * ResultHandler and renders them as a framed grid. ResultObjectMapUtils reads typed values from
 * result maps. open creates and fills the table once, so every test sees the same two rows: Ann
 * with a price and a date, and a row whose columns are all null.
 */
package co.melnoria.components.jdbc.ibatis;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import co.melnoria.components.jdbc.ibatis.QueryManagementFacility.PrintOptions;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.ResultType;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.datasource.unpooled.UnpooledDataSource;
import org.apache.ibatis.executor.result.DefaultResultContext;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

@ExtendWith(OutputCaptureExtension.class)
class QueryManagementFacilityTest {

	/**
	 * Both queries hand each row to the given handler as a LinkedHashMap, which keeps the columns
	 * in SELECT order.
	 */
	public interface Items {
		@Select("SELECT id, name, price, born FROM item ORDER BY id")
		@ResultType(LinkedHashMap.class)
		void rows(ResultHandler<?> handler);

		@Select("SELECT name FROM item ORDER BY id")
		@ResultType(LinkedHashMap.class)
		void names(ResultHandler<?> handler);
	}

	static SqlSession session;

	@BeforeAll
	static void open() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between connections of the
		// unpooled data source.
		Configuration configuration = new Configuration(new Environment("qmf", new JdbcTransactionFactory(),
				new UnpooledDataSource("org.h2.Driver", "jdbc:h2:mem:qmf;DB_CLOSE_DELAY=-1", "sa", "")));
		configuration.addMapper(Items.class);
		session = new SqlSessionFactoryBuilder().build(configuration).openSession(true);
		Connection connection = session.getConnection();
		connection.createStatement().execute("CREATE TABLE item (id INT, name VARCHAR(80), price DOUBLE, born DATE)");
		PreparedStatement insert = connection.prepareStatement("INSERT INTO item VALUES (?, ?, ?, ?)");
		// The second row is all nulls, so tests can see how a row without values is shown, logged
		// and read.
		for (Object[] row : new Object[][] { { 1, "Ann", 2.5, Date.valueOf("2024-02-29") }, { 2, null, null, null } }) {
			for (int i = 0; i < row.length; i++) {
				insert.setObject(i + 1, row[i]);
			}
			insert.executeUpdate();
		}
	}

	@Test
	void printsRowsAsLinesAndAsAlignedGrid(CapturedOutput output) {
		// With prefix q1 each column is logged as q1* NAME=value. Names are padded to the longest
		// one, so ID gets three spaces to match PRICE.
		session.getMapper(Items.class).rows(new LogResultHandler("q1"));
		QueryManagementFacility qmf = new QueryManagementFacility("SELECT item");
		session.getMapper(Items.class).rows(qmf);
		qmf.logBuffer();
		String grid = qmf.buildString(new PrintOptions());
		// Each column's dash run between the -+- joints is as wide as the column: 15 for the INT
		// ID, 4 for NAME (the width of both NAME and Ann), 16 for the DOUBLE PRICE and 10 for the
		// date.
		String rule = "-+-" + "-".repeat(15) + "-+------+-" + "-".repeat(16) + "-+-" + "-".repeat(10) + "-+-";
		// Numbers are right-aligned, and the double is printed with three decimals, 2.5 as 2.500.
		// Nulls become blank cells of full width.
		assertThat(grid.split(System.lineSeparator())).containsExactly(
				rule,
				" ! ID              ! NAME ! PRICE            ! BORN       ! ",
				rule,
				" ! " + " ".repeat(14) + "1 ! Ann  ! " + " ".repeat(11) + "2.500 ! 2024-02-29 ! ",
				" ! " + " ".repeat(14) + "2 !      ! " + " ".repeat(16) + " !            ! ",
				rule);
		assertThat(output).contains("q1* ID   =1", "q1* NAME =Ann", "q1* PRICE=2.5", "q1* ID   =2",
				"SELECT item" + System.lineSeparator() + "Total row(s) found 2" + System.lineSeparator() + grid);
	}

	@Test
	void skipsEmptyRowsAndCapsWidths(CapturedOutput output) {
		session.getMapper(Items.class).names(new LogResultHandler());
		// MyBatis by default leaves null columns out of a map result, so the second row arrives
		// empty and is logged as Empty row.
		assertThat(output).contains("NAME=Ann", "Empty row");
		QueryManagementFacility qmf = new QueryManagementFacility("q");
		session.getMapper(Items.class).names(qmf);
		// A hand-built result context feeds a 70-character NAME straight into handleResult, after
		// the two mapped rows.
		DefaultResultContext<Object> context = new DefaultResultContext<>();
		context.nextResultObject(new LinkedHashMap<>(Map.of("NAME", "x".repeat(70))));
		qmf.handleResult(context);
		// There are six lines: three rules, the header and only two rows, since the empty row is
		// skipped. The long value is cut to 64 characters, and Ann is padded to that width.
		assertThat(qmf.buildString(new PrintOptions()).split(System.lineSeparator()))
				.hasSize(6).contains(" ! Ann" + " ".repeat(61) + " ! ", " ! " + "x".repeat(64) + " ! ");
		new QueryManagementFacility("none").logBuffer();
		// With no rows, the frame is as wide as the 42-character message No result found or result
		// objects are null.
		String frame = "-+-" + "-".repeat(42) + "-+-" + System.lineSeparator();
		assertThat(output).contains("Total row(s) found 0" + System.lineSeparator() + frame
				+ "-+-No result found or result objects are null-+-" + System.lineSeparator() + frame);
	}

	@Test
	void readsTypedValuesWhateverTheCase() {
		List<Map<String, Object>> rows = session.selectList(Items.class.getName() + ".rows");
		Map<String, Object> ann = rows.get(0);
		// H2 returns upper-case column names, and lookups match keys whatever their case, so id,
		// Id and PRICE all find their values.
		assertThat(ResultObjectMapUtils.getInteger(ann, "id")).isEqualTo(1);
		assertThat(ResultObjectMapUtils.getLong(ann, "Id")).isEqualTo(1L);
		assertThat(ResultObjectMapUtils.getString(ann, "name")).isEqualTo("Ann");
		assertThat(ResultObjectMapUtils.getDouble(ann, "PRICE")).isEqualTo(2.5);
		// NAME is absent from the second row's map, so the given default comes back.
		assertThat(ResultObjectMapUtils.getString(rows.get(1), "name", "-")).isEqualTo("-");
	}

	@Test
	void typedReadsNarrowOrFallBack() {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("rate", 2.9);
		row.put("label", "x");
		row.put("NOTE", "upper");
		row.put("note", null);
		// RATE finds rate, and 2.9 is cut to 2, not rounded to 3.
		assertThat(ResultObjectMapUtils.getInteger(row, "RATE")).isEqualTo(2);
		// A value that is not a number gives the default instead of an error.
		assertThat(ResultObjectMapUtils.getInteger(row, "label", 7)).isEqualTo(7);
		// With both NOTE and note present, the null under the exact-case key wins and the default
		// is returned.
		assertThat(ResultObjectMapUtils.getString(row, "note", "none")).isEqualTo("none");
		// getNumber takes no default and lets the ClassCastException out for a string value.
		assertThatThrownBy(() -> ResultObjectMapUtils.getNumber(row, "label"))
				.isInstanceOf(ClassCastException.class);
	}

}
