/*
 * Embeds an image file into a sheet at the position of the cell holding the function call.
 * Subclasses only choose the file through getImageFile. resolve reads the file's bytes, registers
 * them with the workbook as a picture, anchors its top-left corner at the cell, sizes it, and then
 * strips the call's markup from the cell text.
 */
package de.daltalia.RSX.images;

import de.daltalia.RSX.functions.IRSXFunction;
import de.daltalia.RSX.main.RSXConfig;
import de.daltalia.RSX.main.VariableMapping;
import de.daltalia.RSX.utils.RSXException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.util.IOUtils;

public abstract class AbstractImageFunction implements IRSXFunction
{
	public boolean resolve(Cell cell, VariableMapping vm, RSXConfig cfg, Matcher matcher)
	{
		File imageFile = getImageFile(vm, cfg);
		
		
		
		// Load the picture
		Sheet sheet = cell.getSheet();
		Drawing drawing = sheet.createDrawingPatriarch();
		Workbook wb = sheet.getWorkbook();
		CreationHelper helper = wb.getCreationHelper();
		
		// Add the picture to the workbook
		try
		{
			// The whole file is read into memory because the workbook's picture store takes a byte
			// array and returns an index used to place the picture.
			InputStream is = new FileInputStream(imageFile);
			byte[] bytes = IOUtils.toByteArray(is);
			// The type is chosen by extension alone: a name ending in ".png" in any case becomes
			// PNG, and every other name is registered as JPEG.
			int pictureIdx = wb.addPicture(bytes, imageFile.getName().toLowerCase().endsWith(".png")
					? Workbook.PICTURE_TYPE_PNG : Workbook.PICTURE_TYPE_JPEG);
			is.close();

			// Add Picture at proper position
			ClientAnchor anchor = helper.createClientAnchor();
			anchor.setCol1(cell.getColumnIndex());
			anchor.setRow1(cell.getRowIndex());
			Picture pict = drawing.createPicture(anchor, pictureIdx);

			// Without a scale variable the picture keeps its natural size; otherwise resize scales
			// it, so 0.5 gives half size.
			Double scale = vm.getDouble("scale");
			if (scale == null)
			{
				pict.resize();
			}
			else
			{
				pict.resize(scale);
			}
			// Only this call's markup is removed, because the matcher was built for this one call,
			// and any other text in the cell stays.
			cell.setCellValue(matcher.replaceFirst(""));
		}
		catch (IOException e)
		{
			throw new RSXException("Could not read image file: " + e.getMessage(), e);
		}
		return false;
	}

	protected abstract File getImageFile(VariableMapping variableMapping, RSXConfig cfg);
}
