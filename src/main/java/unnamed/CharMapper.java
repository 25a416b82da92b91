package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;

public class CharMapper {
	
	private static char[] directMap;
	private static char[] sortedKeys = new char[0], sortedValues = new char[0];
	private static char directRangeStart = '/', directRangeEnd = '{', fallbackChar = '1';
	private static CharMapper instance = new CharMapper();
	
	public static void loadMappings() {
		try {
			directMap = new char[directRangeEnd - directRangeStart];
			for(int i = 0; i < directMap.length; i++)
				directMap[i] = fallbackChar;
			//load mappings from charMap.txt
			
			InputStream isrc = instance.getClass().getResourceAsStream("/charMap.txt");
			InputStreamReader isr = new InputStreamReader(isrc, Labels.getEncoding());
			char[] readBuf = new char[1024];
			int bytesRead = isr.read(readBuf);
			int state = 0; //0 = read from, 2 = read to
			char fromChar = fallbackChar;
			while(bytesRead > 0) {
				//read data
				for(int i = 0; i < bytesRead; i++) {
					char ch = readBuf[i];
					switch(state) {
					default:
					case 0: //waiting for a number
						if(ch == '\n' || ch == '\r') continue; //ignore newlines, we are already waiting for a number
						if(ch == '\t') continue; //tabs may stand before the number
						state = 2; //set state to read to
						//the mapped-to character must be a digit
						Integer.parseInt(""+ch);
						fromChar = ch;
						break;
					case 2: //waiting for anything except a newline
						if(ch == '\n' || ch == '\r') { //we've reached the end of a line
							state = 0; //now start reading a new number
							continue;
						}
						if(ch >= directRangeStart && ch < directRangeEnd) {
							directMap[ch - directRangeStart] = fromChar;
						}
						else
						{
							//append to sorted lists
							char[] newKeys = new char[sortedKeys.length + 1];
							System.arraycopy(sortedKeys, 0, newKeys, 0, sortedKeys.length);
							sortedKeys = newKeys;
							char[] newValues = new char[sortedValues.length + 1];
							System.arraycopy(sortedValues, 0, newValues, 0, sortedValues.length);
							sortedValues = newValues;
							sortedKeys[sortedKeys.length - 1] = ch;
							sortedValues[sortedKeys.length - 1] = fromChar;
						}
						break;
					}
				}
				//get new block of data
				bytesRead = isr.read(readBuf);
			}
			
			isr.close();
			isrc.close();
			
			//sort remaining values
			boolean swapped = true;
			while(swapped) {
				swapped = false;
				for(int i = 0; i < sortedKeys.length - 1; i++) {
					if(sortedKeys[i] > sortedKeys[i + 1]) {
						char temp = sortedKeys[i];
						sortedKeys[i] = sortedKeys[i + 1];
						sortedKeys[i + 1] = temp;
						char temp2 = sortedValues[i];
						sortedValues[i] = sortedValues[i + 1];
						sortedValues[i + 1] = temp2;
						swapped = true;
					}
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String translate(String input) {
		if(directMap == null)
			loadMappings();
		StringBuffer result = new StringBuffer();
		for(int i = 0; i < input.length(); i++) {
			result.append(lookupChar(input.charAt(i)));
		}
		return result.toString();
	}
	
	private static char lookupChar(char in) {
		if(in == '\0') return in;
		if(in >= directRangeStart && in < directRangeEnd)
			return directMap[in - directRangeStart];
		else
		{
			if(sortedKeys.length == 0) return fallbackChar;
			//binary search
			int start = 0, end = sortedKeys.length - 1;
			int pos = (start + end) / 2;
			while(start < end) {
				if(sortedKeys[pos] == in) return sortedValues[pos];
				if(pos == start) {
					start++;
					pos++;
				}
				if(sortedKeys[pos] > in)
					end = pos;
				else
					start = pos;
				pos = (start + end) / 2;
			}
			if(sortedKeys[pos] == in) return sortedValues[pos];
			return fallbackChar;
		}
	}
	
}
