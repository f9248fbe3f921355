import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

// reads a diagram written by DrawPanel.sauver_fichier:
// "FSM", then one line an item: "state <x> <y> <name>" or "text <x> <y> <text>"
class FileParser {

	// returns the items read, in drawing order
	Vector parse(Reader r) throws IOException {

		LeadingSpaceStrippingReader reader = new LeadingSpaceStrippingReader(
				this, r);

		String line = reader.readLine();
		if (!"FSM".equals(line)) {
			throw new IOException("line 1 is not FSM: " + line);
		}

		Vector items = new Vector();
		int n = 1;

		while ((line = reader.readLine()) != null) {
			n++;
			// At most 9 digits, so parseInt cannot overflow. The name is whatever follows the
			// third space and may be empty or contain spaces.
			if (!line.matches("(state|text) -?\\d{1,9} -?\\d{1,9} .*")) {
				throw new IOException("line " + n + " is not an item: " + line);
			}
			String[] part = line.split(" ", 4);
			items.add(new DrawPanel.Item(part[0].equals("state"), Integer
					.parseInt(part[1]), Integer.parseInt(part[2]), part[3]));
		}
		return items;
	}

}
