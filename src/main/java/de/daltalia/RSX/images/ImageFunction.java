/*
 * Registers the image function under the name "image". It takes the path from the first value of
 * the imageFile variable and rejects anything that is not an existing regular file before the base
 * class reads it.
 */
package de.daltalia.RSX.images;

import de.daltalia.RSX.functions.IRSXFunction;
import de.daltalia.RSX.main.RSXConfig;
import de.daltalia.RSX.main.VariableMapping;
import de.daltalia.RSX.utils.RSXException;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class ImageFunction extends AbstractImageFunction implements IRSXFunction
{
	@Override
	public List<String> getNames()
	{
		return Collections.singletonList("image");
	}

	@Override
	protected File getImageFile(VariableMapping variableMapping, RSXConfig cfg)
	{
		String fileName = variableMapping.requireFirst("imageFile");
		File file = new File(fileName);
		if (!file.isFile()) throw new RSXException(fileName + " is not a file!");
		return file;
	}

}
