/*
 * Checks the aggregate and SQL functions against a table loaded from a CSV file and, in one test,
 * against a database server reached over JDBC. Each test writes calls into a Spec with its own
 * tableName, dataFile or connection settings, runs it, and reads numbers or texts back from the
 * output sheet.
 */
package de.daltalia.RSX.functions.db;

import static de.daltalia.RSX.Spec.assertRows;
import static de.daltalia.RSX.Spec.text;
import static org.junit.Assert.assertEquals;

import de.daltalia.RSX.Spec;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Aggregates and SQL functions over the CSV data source (H2) and over MariaDB. */
public class DatabaseTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Reads a numeric cell. A missing row or cell throws here, which fails the calling test.
	 */
	private static double number(Sheet sheet, int row, int col) {
		return sheet.getRow(row).getCell(col).getNumericCellValue();
	}

	@Test
	public void aggregatesOverTheCsvTable() throws Exception {
		// autoConvertNumbers turns the aggregate results into numeric cells, so number can read
		// them.
		Sheet out = new Spec().set("tableName", "people").set("autoConvertNumbers", "true")
				.cell(0, 0, "<<@count(from=$table)>>")
				.cell(0, 1, "<<@count(from=people, cond=\"CITY=Berlin\")>>")
				.cell(0, 2, "<<@count(from=$table, WHERE=\"AGE>40\", cond=\"CITY=Hamburg\")>>")
				.cell(0, 3, "<<@count(from=$table, distinctAttribute=CITY)>>")
				.cell(0, 4, "<<@size(table=$table)>>")
				.cell(1, 0, "<<@sum(from=$table, sumAttribute=AGE)>>")
				.cell(1, 1, "<<@avg(from=$table, avgAttribute=AGE)>>")
				.cell(1, 2, "<<@min(from=$table, minAttribute=AGE)>>")
				.cell(1, 3, "<<@max(from=$table, maxAttribute=AGE)>>")
				.cell(1, 4, "<<@sd(from=$table, sdAttribute=AGE)>>")
				.run();
		assertEquals(5, number(out, 0, 0), 0);
		// cond narrows the count to one column value. In the next cell it combines with a WHERE
		// clause, leaving 1 row, and distinctAttribute counts the 3 different cities.
		assertEquals(2, number(out, 0, 1), 0);
		assertEquals(1, number(out, 0, 2), 0);
		assertEquals(3, number(out, 0, 3), 0);
		assertEquals(5, number(out, 0, 4), 0);
		assertEquals(193, number(out, 1, 0), 1e-9);
		// The average is the sum over the row count: 193 / 5 = 38.6.
		assertEquals(38.6, number(out, 1, 1), 1e-9);
		assertEquals(27, number(out, 1, 2), 1e-9);
		assertEquals(52, number(out, 1, 3), 1e-9);
		// The expected deviation divides the summed squared deviations by the row count, as the
		// server test's 7.0 also shows.
		assertEquals(Math.sqrt(82.64), number(out, 1, 4), 1e-9);
	}

	@Test
	public void sqlFunctionsOverTheCsvTable() throws Exception {
		Sheet out = new Spec()
				.cell(0, 0, "<<@pre:sqlUpdate(sql=\"delete from $table where CITY='Munich'\")>>")
				.cell(1, 0, "<<@sqlRowGenerator(sql=\"select NAME from $table where AGE > 40 or AGE < 30 order by NAME\")>>")
				.cell(1, 1, "x")
				.cell(2, 0, "<<@sqlRowParameterGenerator(\"select NAME, AGE from $table where CITY='Berlin'\")>>")
				.cell(2, 1, "<<@print($NAME)>> <<@print($AGE)>>")
				.cell(3, 0, "<<@sqlRowGenerator(sql=\"select NAME from $table where AGE > 99\")>>")
				.cell(4, 0, "<<@sqlMultiColumn(sql=\"select NAME, CITY, AGE from $table where NAME='Emil'\", numberOfReplacements=2)>>")
				.cell(5, 0, "<<@allValues(attribute=CITY, table=$table, addCondition=true)>>")
				.cell(5, 1, "<<@count(from=$table)>>")
				.run();
		// The pre update removes the Munich rows before any other call runs. The generator with no
		// results at row 3 leaves no row, and the multi-column call fills only two cells.
		// allValues gives one row per remaining city, with the count beside it limited to that
		// city, so the sheet ends at row 7.
		assertRows(out, new String[][] { { "" }, { "Bert", "x" }, { "Cora", "x" }, { "", "Anna 31" }, { "", "Cora 27" },
				{ "Emil", "Hamburg" }, { "Berlin", "2" }, { "Hamburg", "2" } });
		assertEquals(null, text(out, 5, 2));
		assertEquals(null, out.getRow(8));
	}

	@Test
	public void eachConfigurationReadsItsOwnCsv() throws Exception {
		File csv = tmp.newFile("two.csv");
		Files.write(csv.toPath(), Arrays.asList("NAME,CITY,AGE", "Finn,Bonn,20", "Gina,Bonn,22"));
		// Two Specs with different dataFile values do not share a loaded table. The example gives
		// 5 rows and the new file gives 2, because its header line is not counted.
		assertEquals("5", text(new Spec().cell(0, 0, "<<@count(from=$table)>>").run(), 0, 0));
		assertEquals("2", text(new Spec().set("dataFile", csv.getPath()).cell(0, 0, "<<@count(from=$table)>>").run(), 0, 0));
	}

	@Test
	public void mariaDbServer() throws Exception {
		// System properties override the connection settings, and the test needs a server
		// reachable at that address.
		Sheet out = new Spec().set("useFile", "false")
				.set("db-url", System.getProperty("respix.db-url", "jdbc:mysql://localhost:3306/respix_test"))
				.set("db-username", System.getProperty("respix.db-username", "respix"))
				.set("db-password", System.getProperty("respix.db-password", "respix"))
				.cell(0, 0, "<<@pre:sqlUpdate(sql=\"drop table if exists people; create table people (NAME varchar(20), "
						+ "CITY varchar(20), AGE int); insert into people values ('Anna','Berlin',31), ('Bert','Hamburg',45)\")>>")
				.cell(1, 0, "<<@count(from=people, cond=\"CITY=Berlin\")>> <<@sd(from=people, sdAttribute=AGE)>>")
				.cell(2, 0, "<<@sqlRowParameterGenerator(\"select NAME, AGE from people order by NAME\")>><<@print($NAME)>>")
				.run();
		// Ages 31 and 45 have a mean of 38 and each deviates from it by 7. Dividing by the row
		// count gives 7.0, while dividing by one less would give about 9.9.
		assertEquals("1 7.0", text(out, 1, 0));
		// The generator makes one row per result in NAME order, so the second result lands in row
		// 3.
		assertEquals("Anna", text(out, 2, 0));
		assertEquals("Bert", text(out, 3, 0));
	}
}
