/*
 * The two passes a ContactsScanTask runs, passed to it by ordinal.
 */
package com.telrodor.gamebooster.Tiles;

enum ScanType
{        
	SCANCONTACTS,
    SCANUSER;    
}
