/*
 * Checks the generators that copy rows or columns and the functions that append to, apply over or
 * remove parts of the layout. Each test compares the output texts cell by cell with assertRows.
 */
package de.daltalia.RSX.generators;

import static de.daltalia.RSX.Spec.assertRows;

import de.daltalia.RSX.Spec;

import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;

/** Row and column generators and the functions that change the layout. */
public class LayoutTest {

	@Test
	public void dummyRowCopiesItsRowBelowItself() throws Exception {
		Sheet out = new Spec()
				.cell(0, 0, "<<@dummyRow>>").cell(0, 1, "x")
				.cell(1, 0, "below")
				.run();
		// The generator cell becomes three rows numbered dummyRow1 to dummyRow3, each copying x,
		// and the row below moves to row 3.
		assertRows(out, new String[][] { { "dummyRow1", "x" }, { "dummyRow2", "x" }, { "dummyRow3", "x" }, { "below" } });
	}

	@Test
	public void dummyColumnCopiesItsColumnRightOfItself() throws Exception {
		Sheet out = new Spec()
				.cell(0, 0, "<<@dummyColumn>>").cell(0, 1, "right")
				.cell(1, 0, "under")
				.run();
		// Each copied column takes the cell under it along, so under repeats; right moves to
		// column 3, and nothing lies below it there.
		assertRows(out, new String[][] { { "dummyRow1", "dummyRow2", "dummyRow3", "right" }, { "under", "under", "under", null } });
	}

	@Test
	public void columnAddAndApply() throws Exception {
		Sheet out = new Spec()
				.cell(0, 0, "a").cell(0, 1, "b")
				.cell(1, 0, "<<@colAdd(add=!)>>").cell(1, 1, "<<@columnApply(apply=print(z))>>")
				.cell(2, 1, "c")
				.run();
		// colAdd appends ! and columnApply appends the printed z to every cell of their column,
		// including the calling cells and the absent cell at row 2, column 0.
		assertRows(out, new String[][] { { "a!", "bz" }, { "!", "z" }, { "!", "cz" } });
	}

	@Test
	public void removeRowIfCellEmpty() throws Exception {
		Sheet out = new Spec()
				.cell(0, 0, "<<@post:removeRowIfCellEmpty>>").cell(0, 1, "gone")
				.cell(1, 0, "keep<<@post:removeRowIfCellEmpty>>")
				.cell(2, 0, "<<@post:removeRowIfCellEmpty(columnCondition=1)>>").cell(2, 1, "stays")
				.cell(3, 0, "<<@post:removeRowIfCellEmpty(columnCondition=1)>>x")
				.cell(4, 0, "last")
				.run();
		// Rows 0 and 3 are removed. Row 0 checks its own cell, which is empty once the markup is
		// gone. Row 3 checks column 1, which has no cell, even though its own cell holds x.
		assertRows(out, new String[][] { { "keep" }, { "", "stays" }, { "last" } });
	}
}
