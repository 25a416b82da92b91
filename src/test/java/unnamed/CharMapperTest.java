package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CharMapperTest {

	@Test
	public void translatesANameIntoKeypadDigits() {
		assertEquals("43556096753", CharMapper.translate("Hello World"));
		// characters below the direct range are looked up in the sorted list
		assertEquals("11", CharMapper.translate("!?"));
	}
}
