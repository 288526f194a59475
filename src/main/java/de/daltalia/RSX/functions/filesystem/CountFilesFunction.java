/*
 * Supplies the countFiles function, which counts entries under the directory given by "dir" and
 * returns the number as a string. With "recursive" set, a file tree walk counts every
 * non-directory entry the walker visits at any depth. Without it, only regular files directly
 * inside the directory count, so subdirectories and other entries are skipped. An IOException
 * while opening the start directory becomes an RSXException carrying only the message.
 */
package de.daltalia.RSX.functions.filesystem;

import de.daltalia.RSX.functions.AbstractSimpleFunction;
import de.daltalia.RSX.functions.IRSXFunction;
import de.daltalia.RSX.main.VariableMapping;
import de.daltalia.RSX.utils.RSXException;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Arrays;
import java.util.List;

public class CountFilesFunction extends AbstractSimpleFunction implements IRSXFunction{	

	@Override
	public String resolve(VariableMapping mapping) {
		String dir = mapping.requireFirst("dir");
		Path path = Paths.get(dir);	
		boolean recursive = mapping.isSet("recursive");
		
		int count;
		
		try {			
			if(recursive) {
				CounterFileVisitor visitor = new CounterFileVisitor();
				// Links are not followed, so visitFile also receives links and special files,
				// which the flat branch would not count.
				Files.walkFileTree(path, visitor);
				count = visitor.counter;
			} else {
				count = 0;
				try (DirectoryStream<Path> children = Files.newDirectoryStream(path)) {
					for (Path child : children) {
						if(Files.isRegularFile(child))
							count = count+1;
					}
				}
			}		
		} catch(IOException e){
			throw new RSXException(e.getMessage());
		}
		return count+"";
	}

	@Override
	public List<String> getNames() {
		return Arrays.asList("countFiles");
	}
	
	/**
	 * Holds the running count in counter, which resolve reads after walkFileTree returns; a fresh
	 * instance per call keeps counts from carrying over between calls.
	 */
	private class CounterFileVisitor implements FileVisitor<Path> {
		int counter;
		@Override
		public FileVisitResult preVisitDirectory(Path dir,
				BasicFileAttributes attrs) throws IOException {
			return FileVisitResult.CONTINUE;
		}

		@Override
		public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
				throws IOException {
			counter = counter+1;
			return FileVisitResult.CONTINUE;
		}

		@Override
		public FileVisitResult visitFileFailed(Path file, IOException exc)
				throws IOException {
			// Unreadable entries are passed over instead of aborting the walk, so the count covers
			// only what could be reached.
			return FileVisitResult.CONTINUE;
		}

		@Override
		public FileVisitResult postVisitDirectory(Path dir, IOException exc)
				throws IOException {
			return FileVisitResult.CONTINUE;
		}
	
	}

}
