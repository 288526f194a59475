/*
 * Supplies the listDirectories row generator, which yields the names of the immediate
 * subdirectories of "path", sorted, one per generated row. Unless "noParam" is set, each name is
 * followed by markup that sets dir to the subdirectory's absolute path in double quotes. Plain
 * files in the directory are ignored.
 */
package de.daltalia.RSX.functions.filesystem;

import de.daltalia.RSX.generators.AbstractRowGenerator;
import de.daltalia.RSX.main.RSXConfig;
import de.daltalia.RSX.main.VariableMapping;
import de.daltalia.RSX.utils.RSXException;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DirectoryListGenerator extends AbstractRowGenerator {	

	@Override
	public List<String> getNames() {
		return Arrays.asList("listDirectories");
	}

	@Override
	public List<String> getColumnStrings(VariableMapping vm, RSXConfig config) {
		List<String> result = new ArrayList<>();			
		String path = vm.requireFirst("path");
		boolean addRowParam = !vm.isSet("noParam");
		Path f = Paths.get(path);
		try (DirectoryStream<Path> subdirs = Files.newDirectoryStream(f)) {
			for (Path subdir : subdirs) {
				if(Files.isDirectory(subdir)) {
					String newResult = subdir.toFile().getName();
					if(addRowParam) {
						// For example a subdirectory a under /data becomes a<<$R:dir="/data/a">>.
						newResult+="<<$R:dir=" + "\"" + subdir.toFile().getAbsolutePath() + "\"" + ">>";
					}
					result.add(newResult);
				}
			}
		} catch(IOException e){
			throw new RSXException(e.getMessage());
		}
		// Sorting uses the whole string, markup included, but the name comes first, so the order
		// follows the names in natural String order.
		Collections.sort(result);
		return result;
	}

}
