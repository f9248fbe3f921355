import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

// strips leading spaces from each line read
class LeadingSpaceStrippingReader extends BufferedReader {

	final FileParser parser;

	LeadingSpaceStrippingReader(FileParser parser, Reader r) {

		super(r);

		this.parser = parser;

	}

	public String readLine() throws IOException {

		String result = super.readLine();

		// Strips only ' ' characters, not tabs. A null at end of stream passes through, and a line
		// of only spaces becomes "".
		while (result != null && result.length() > 0
				&& result.charAt(0) == ' ') {

			// does not check for other characters like \t

			result = result.substring(1);

		}
		return result;

	}

}
