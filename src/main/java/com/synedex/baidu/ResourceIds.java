package com.synedex.baidu;

/**
 * Attribute id arrays. The order is the index callers use, and the values must match the generated
 * attribute ids.
 */
public final class ResourceIds {
	
	public static final int[] itemAttrs = { 
			2130771975, 
			2130771976,
			2130771977,
			2130771978, 
			2130771979, 
			2130771980
	};
	
	private static int[] barAttrs = {
			2130771972, 
			2130771973, 
			2130771974
	};
	
	public static final int[] statusAttrs = {
			2130771970, 
			2130771971
	};
	
	private static int[] tabAttrs = {
			2130771968, 
			2130771969
	};
}
